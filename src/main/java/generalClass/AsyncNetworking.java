/*
 * Sends one form-encoded POST in the background and routes the JSON reply to a GameSDK callback or
 * a login fragment, chosen by the request's "interface" value. AsyncTask runs onPreExecute on the
 * UI thread to show a progress dialog, then doInBackground on a worker thread to post mData and
 * collect the body. Finally onPostExecute runs on the UI thread to dismiss the dialog and dispatch
 * the reply. An empty body or unparsable JSON opens the reconnect box, unless batchProcess is set;
 * in that case no dialog or reconnect box is shown.
 */
package generalClass;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import backprocess.Recharge;

import com.syvinia.loginsdk.gamone.ChangePwFragmentGameone;
import com.syvinia.loginsdk.gamone.RegisterFragmentGameone;
import com.syvinia.loginsdk.gamone.UpgradeFragmentGameone;
import com.syvinia.loginsdk.hundle.ChangePwFragmentHundle;
import com.syvinia.loginsdk.hundle.RegisterFragmentHundle;
import com.syvinia.loginsdk.hundle.UpgradeFragmentHundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncNetworking extends AsyncTask<String, String, String> {

    private Context context = null;
    private Fragment fragment = null;
    /**
     * Every entry is posted. "interface" must hold an integer string, because it is parsed to pick
     * the dialog text, the reconnect handling and the reply handler.
     */
    private HashMap<String, String> mData = null;
    private GameSDK gameSDK = null;
    private Layout layout = null;
    private ProgressDialog dialog;
    /**
     * doInBackground passes this through MgoConfig.getApiUrl with the context, so the URL actually
     * opened is whatever that call returns.
     */
    private String apiUrl = "https://sdk.studio.example/service/game/V2/landing.php";
    private Boolean dialogCancelable;
    private String dialogContent;
    /**
     * When true, no progress dialog is shown, and an empty or unparsable reply is dropped instead
     * of opening the reconnect box.
     */
    private Boolean batchProcess = false;

    public AsyncNetworking(Context cont, Fragment frag, HashMap<String, String> data) {
        this.context = cont;
        this.fragment = frag;
        this.mData = data;
        dialog = new ProgressDialog(cont);
    }

    public AsyncNetworking(Context cont, Fragment frag, HashMap<String, String> data, GameSDK gsdk) {
        this.context = cont;
        this.fragment = frag;
        this.mData = data;
        this.gameSDK = gsdk;
        dialog = new ProgressDialog(cont);
    }

    public AsyncNetworking(Context cont, Fragment frag, HashMap<String, String> data, GameSDK gsdk, Layout lyt) {
        this.context = cont;
        this.fragment = frag;
        this.mData = data;
        this.gameSDK = gsdk;
        this.layout = lyt;
        dialog = new ProgressDialog(cont);
    }

    /**
     * Creates no ProgressDialog, so it fits batch runs where onPreExecute shows nothing;
     * dismissDialog checks the dialog for null.
     */
    public AsyncNetworking(Context cont, Fragment frag, HashMap<String, String> data, GameSDK gsdk, Layout lyt, Boolean mBatchProcess) {
        this.context = cont;
        this.fragment = frag;
        this.mData = data;
        this.gameSDK = gsdk;
        this.layout = lyt;
        this.batchProcess = mBatchProcess;
    }

    public void setContext(Context cont) {
        this.context = cont;
    }

    public Context getContext() {
        return this.context;
    }

    public void setApiUrl(String url) {
        this.apiUrl = url;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getMdata(String key) {
        return this.mData.get(key);
    }

    public GameSDK getGameSDK() {
        return gameSDK;
    }

    /**
     * Interface 9 (purchase result) gets the "transactionInProgress" message and every other value
     * gets "inProgress". Both are non-cancelable, so back cannot dismiss the dialog while the
     * request runs.
     */
    public void setDialogWithInterface() {
        int interfaceNum = Integer.parseInt(getMdata("interface"));
        switch (interfaceNum) {
            case 9:  //購買交易回傳
                this.setDialogCancelable(false);
                this.setDialogContent(getGameSDK().getMessage("transactionInProgress"));
                break;
            default:
                this.setDialogCancelable(false);
                this.setDialogContent(getGameSDK().getMessage("inProgress"));
                break;
        }
    }

    public void setDialogCancelable(Boolean cancel) {
        this.dialogCancelable = cancel;
    }

    public Boolean getDialogCancelable() {
        return this.dialogCancelable;
    }

    public void setDialogContent(String cont) {
        this.dialogContent = cont;
    }

    public String getDialogContent() {
        return this.dialogContent;
    }

    @Override
    protected void onPreExecute() {
        // Batch tasks skip the dialog. Otherwise the text and cancelable flag are filled in first,
        // because show() displays whatever was set just before it.
        if (!batchProcess) {
            setDialogWithInterface();
            dialog.setCancelable(getDialogCancelable());
            dialog.setMessage(getDialogContent());
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        HttpURLConnection conn = null;
        String jsonStr = "";

        try {
            URL url = new URL(MgoConfig.getApiUrl(getContext(), getApiUrl()));
            conn = (HttpURLConnection) url.openConnection();

            ContentValues finalParams = new ContentValues();

            // Copies every request parameter into ContentValues, which getQuery then serializes;
            // mData itself is left unchanged.
            for (String key : mData.keySet()) {
                finalParams.put(key, mData.get(key));
            }

            getGameSDK().getMgoConfig();

            // Connect and read each give up after 15 seconds; a timeout lands in the catch below,
            // and the task returns what was collected, normally the empty string.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.connect();

            // The body is written as UTF-8 form data and the writer is closed before
            // getResponseCode, so the whole request is sent before the reply is awaited.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(finalParams));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            // Only a 200 reply is read; any other status leaves jsonStr empty, which onPostExecute
            // treats like a network failure. Lines are joined without newline characters.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 讀取 Web 所回傳的資料
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null)
                    jsonStr += line;
            }

        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, is only printed; the
            // method still returns what was collected so far.
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both the success and the failure
            // paths.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonStr;
    }

    protected void onProgressUpdate(Integer... progress) {

    }

    /**
     * For a purchase (interface 9), the billing object's sendNetworkErrorToUnity is called before
     * the reconnect box is drawn. Both gameSDK and layout are needed here, and only the five- and
     * six-argument constructors set both.
     */
    private void renderReConnectBox() {
        int interfaceNum = Integer.parseInt(getMdata("interface"));
        if (interfaceNum == 9) {
            getGameSDK().getGoogleBillingPayment().sendNetworkErrorToUnity();
        }
        this.layout.renderReConnectBox(getGameSDK());
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed first, so it never stays up behind the reconnect box or a newly
        // updated fragment.
        this.dismissDialog();
        if (result == null || result.equals("")) {
            if (!batchProcess) {
                renderReConnectBox();
            }
        } else {
            try {
                getGameSDK().debug("DEBUG_MSG", "result : " + result.toString());
                // A JSONException from parsing or from a missing field goes to the same reconnect
                // path as a network failure.
                switchToFragment(result);
            } catch (JSONException e) {
                e.printStackTrace();
                if (!batchProcess) {
                    renderReConnectBox();
                }
            }
        }
    }


    /**
     * The whole reply is parsed once up front, so a body that is not a JSON object fails even for
     * interface numbers with no case. Interface numbers with no case are parsed and otherwise
     * ignored. For example, interface "9" calls isAddedRecord with the parsed reply, then clears
     * the stored transaction keyed by the request's "signature" parameter.
     */
    public void switchToFragment(String result) throws JSONException {
        JSONObject json = decodeJson(result);
        int interfaceNum = Integer.parseInt(getMdata("interface"));
        switch (interfaceNum) {
            case 1:
                getGameSDK().isSuccess(json);
                break;

            case 2: //註冊回傳 升級回傳
                // Register and upgrade replies share interface 2. The fragment's class picks the
                // branch, and MgoConfig.layoutNum (0 or 1) picks which layout's fragment class the
                // reply's "id" goes to; other layoutNum values do nothing.
                if (fragment instanceof RegisterFragmentGameone || fragment instanceof RegisterFragmentHundle) {
                    switch (MgoConfig.layoutNum) {
                        case 0:
                            ((RegisterFragmentGameone) fragment).setAcc(json.getString("id")); //註冊回傳
                            break;
                        case 1:
                            ((RegisterFragmentHundle) fragment).setAcc(json.getString("id")); //註冊回傳
                            break;

                    }
                } else {
                    switch (MgoConfig.layoutNum) {
                        case 0:
                            ((UpgradeFragmentGameone) fragment).setAcc(json.getString("id")); //升級回傳
                            break;
                        case 1:
                            ((UpgradeFragmentHundle) fragment).setAcc(json.getString("id")); //升級回傳
                            break;

                    }
                }
                break;

            case 3:
                getGameSDK().isSuccess(json);
                break;

            case 4:
                getGameSDK().isSuccess(json);
                break;

            case 5:
                getGameSDK().isSuccess(json);
                break;

            case 6: //Token Server驗證回傳
                try {
                    getGameSDK().verifyTokenFromServer(json.getString("status"), json.getString("msg"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;

            // "settings" arrives as a string holding JSON, and its "appInstallUrl" is again a JSON
            // string, so each is parsed a second time. The install URL reaches the statistic
            // object before the settings are stored and rendered.
            case 7: //取得App Url & Google靜態資料回傳
                JSONObject setting = decodeJson(json.getString("settings"));
                JSONObject appInstallUrl = decodeJson(setting.getString("appInstallUrl"));
                Log.i("DEBUG_MSG", "settings " + setting);
                getGameSDK().getStatistic().setAppInstallUrl(appInstallUrl);
                getGameSDK().getMgoConfig().setSettings(setting);
                getGameSDK().getMgoConfig().renderSetting();
                break;

            case 8: //修改密碼回傳
                // Uses the same layoutNum choice as interface 2: 0 and 1 pick that layout's
                // change-password fragment, and any other value is ignored.
                switch (MgoConfig.layoutNum) {
                    case 0:
                        ((ChangePwFragmentGameone) fragment).isSuccess(json);
                        break;
                    case 1:
                        ((ChangePwFragmentHundle) fragment).isSuccess(json);
                        break;

                }
                break;

            case 9: //購買交易回傳
                getGameSDK().getGoogleBillingPayment().isAddedRecord(json);
                // Runs only after isAddedRecord returns normally; the stored transaction is
                // matched by the "signature" value sent in this request.
                new Recharge().clearTransaction(mData.get("signature"));
                break;

            case 10:
                getGameSDK().getGoogleBillingPayment().isUpdateSuccess(json); //是否修改交易記錄成功
                break;
            case 11:
                getGameSDK().getGoogleBillingPayment().consumeProduct(json);
                break;

            case 23: //寄送手機號碼回傳
                getGameSDK().getPhoneno().sendPhoneNumSuccess(json);
                break;

            case 24: //寄送簡訊回傳
                getGameSDK().getPhoneno().sendSMSSuccess(json);
                break;

            case 14:
                getGameSDK().isSuccess(json);
                break;

            case 15:
                getGameSDK().isSuccess(json);
                break;

        }
    }

    /**
     * Any error from dismiss is swallowed, and the field is nulled in finally, so a second call
     * does nothing.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }

    /**
     * Throws JSONException for anything that is not a single JSON object, including the empty
     * string.
     */
    public JSONObject decodeJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Builds a form-urlencoded body: each key and value is URL-encoded in UTF-8, and the pairs are
     * joined with "&". For example, interface=9 and note "a b" give "interface=9&note=a+b", with
     * pairs in whatever order the ContentValues set yields.
     */
    private String getQuery(ContentValues params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> entry : params.valueSet()) {
            // Only the first pair gets no leading "&".
            if (first)
                first = false;
            else
                result.append("&");

            String key = entry.getKey();
            String encodeValue = entry.getValue().toString();
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(encodeValue, "UTF-8"));
        }

        return result.toString();
    }
}
