/*
 * Tracks install attribution values such as adid that arrive through a deep link, and prepares
 * them for the server. setAppInstallUrl loads the config: whether to hide the install browser, its
 * URL and the list of keys to forward. getFirstLaunch opens that URL while no firstRun flag is
 * saved. parseQueryString stores each accepted query parameter of a getAdid link, saves the
 * firstRun flag and refreshes the toServer map; getToServer also refreshes the map before
 * returning it. clearAdid resets the stored adid to "0" depending on the current activity or the
 * login source.
 */
package statistic;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import backprocess.Recharge;

import generalClass.GameSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistic {

    private boolean firstRun = false;

    /**
     * Keys listed under toServer in the config; it stays null until setAppInstallUrl sees that
     * array, and while it is null sendToServer copies nothing.
     */
    private String[] serverParam = null;

    /**
     * Seeded with adid set to "0", so adid passes isIncomingKey and appears in the map before any
     * data arrives.
     */
    private HashMap<String, String> toServer = new HashMap<String, String>() {{
        put("adid", "0");
    }};

    private HashMap<String, String> appInstallUrl = new HashMap<>();

    public String getAdid(){
        String adid = getGameSDK().getSaveData("adid");

        // A missing, empty or "0" value all come back as "0", so callers see a single "no adid"
        // value.
        if(adid == null || adid.equals("") || adid.equals("0")){
            adid = "0";
        }

        return adid;
    }

    /**
     * The map is refreshed from saved data first, so each configured key holds its latest stored
     * value, or "0" if that key was never saved.
     */
    public HashMap<String, String> getToServer() {
        sendToServer();
        return toServer;
    }

    private void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public boolean getFirstRun() {
        return firstRun;
    }

    public void setAppInstallUrl(JSONObject data) throws JSONException
    {
        // getString throws JSONException when hidden or url is missing; hidden is kept as text and
        // parsed later by isHiddenBrowser.
        String hidden = data.getString("hidden");
        String url = data.getString("url");

        appInstallUrl.put("hidden", hidden);
        appInstallUrl.put("url", url);

        if (data.has("toServer")) {
            JSONArray ts = data.getJSONArray("toServer");
            serverParam = new String[ts.length()];
            for(int i = 0; i < ts.length(); i++) {
                serverParam[i] = ts.get(i).toString();
            }
        }
    }

    public Boolean isHiddenBrowser()
    {
        // Boolean.valueOf is true only for the text "true", ignoring case; a missing entry gives
        // false, so the browser opens.
        return Boolean.valueOf(appInstallUrl.get("hidden"));
    }

    public String getUrl()
    {
        return appInstallUrl.get("url");
    }

    private GameSDK getGameSDK()
    {
        return GameSDK.getInstance();
    }

    public void getFirstLaunch()
    {
        // Recharge().resume runs on every call, before the first-run check, so it is not limited
        // to the first launch.
        new Recharge().resume();

        // Only setIncomingData writes this flag, so the browser opens on each launch until a
        // getAdid link has delivered at least one accepted key.
        String firstRun = getGameSDK().getSaveData("firstRun", null);
        if (firstRun != null) {
            return;
        }

        setFirstRun(true);

        openBrowser();
    }

    public void openBrowser()
    {
        if (isHiddenBrowser()) {
            return;
        }

        String url = getUrl();
        try {
            // 跳转到浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // 启动浏览器
            getGameSDK().getContext().startActivity(intent);
        } catch (Exception e) {
            Log.d("DEBUG_MSG", "browser cannot open : " + e.toString());
        }
    }

    private void setIncomingData(String key, String value)
    {
        // 保存信息到客户端
        getGameSDK().setSaveInClient(key, value);

        // Runs for each accepted key, so a link with three accepted keys repeats the same flag
        // write and map refresh three times.
        getGameSDK().setSaveInClient("firstRun", "true");
        setFirstRun(false);

        sendToServer();
    }

    private void sendToServer()
    {
        if(serverParam != null){
            for(int i =0; i < serverParam.length; i++){
                String val = getGameSDK().getSaveData(serverParam[i], "0");
                toServer.put(serverParam[i], val);
            }
        }
    }

    public void parseQueryString(Intent intent)
    {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String host = data.getHost();

        // Only links whose host is getAdid are read; for example, a query of adid=123&foo=1 stores
        // adid but skips foo unless foo is listed in serverParam.
        if("getAdid".equals(host)){
            Set<String> queryParameterNames = data.getQueryParameterNames();

            for (String key : queryParameterNames) {
                if (!isIncomingKey(key)) {
                    continue;
                }
                String value = data.getQueryParameter(key);
                setIncomingData(key, value);
            }
        }
    }

    private boolean isIncomingKey(String key)
    {
        if (key == null) {
            return false;
        }
        // adid passes through the seeded entry; any other key must appear in serverParam.
        if (toServer.containsKey(key)) {
            return true;
        }
        return serverParam != null && Arrays.asList(serverParam).contains(key);
    }

    public void clearAdid(){

        clearAdidFromActivity();

        clearAdidFromSource();

    }

    public void clearAdidFromActivity(){
        Boolean isClear = false;

        String[] activity_list = getGameSDK().getMgoConfig().getClearAdidActivity();

        if (getGameSDK().getContext() == null) return;

        for (int index = 0; index < activity_list.length; index++) {

            // Compares the context's simple class name with each configured name; every match
            // writes adid "0" again.
            isClear = getGameSDK().getContext().getClass().getSimpleName().equals(activity_list[index]);

            if (isClear)
                getGameSDK().setSaveInClient("adid", "0");

        }
    }

    public void clearAdidFromSource(){

        String type = getGameSDK().getLoginFrom();
        String[] source_list = getGameSDK().getMgoConfig().getClearAdidSource();
        List<String> list = Arrays.asList(source_list);

        // The current login source must equal one of the configured sources exactly before the
        // saved adid is reset.
        boolean isExist = list.contains(type);
        if(isExist){
            getGameSDK().setSaveInClient("adid", "0");
        }
    }
}
