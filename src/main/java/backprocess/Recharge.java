package backprocess;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import generalClass.GameSDK;

import icf.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps purchase receipts in client storage under "receipt" as a JSON array, and replays them
 * through BatchProcess.
 */
public class Recharge implements BatchProcess.CallBack {

    private final int delay = 30000;
    private final int repeat = 30000;

    private Timer timer;
    private final String key = "receipt";

    public Recharge(){

    }

    /** Sends the kept receipts again after delay, then every repeat milliseconds, on the main thread. */
    public void startRecharge(){
        pause();
        final Handler handler = new Handler(Looper.getMainLooper());
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                    }
                });
            }
        }, delay, repeat);
    }

    public void resume(){
        if (timer == null) startRecharge();
    }

    public void pause(){
        if (timer != null) timer.cancel();
        timer = null;
    }

    @Override
    public void execute() {
        // with nothing queued the batch cursor stands past its end
        if (getTransaction().size() > 0) restartTransaction();
    }

    @Override
    public void finish() {
        Log.d("DEBUG_MSG","Start the timer and finish recharge in callback function");
    }

    private ArrayList<Map<String,Object>> getTransaction(){
        String data = GameSDK.getInstance().getSaveData(this.key);
        return Json.decodeArrayObject(data);
    }

    /**
     * Values are round-tripped through JSON so the stored entry has the same shape as decoded
     * ones. Any failure is logged and the receipt is not saved.
     */
    public void saveTransaction(HashMap<String,String> map){
        ArrayList<Map<String,Object>> filterTransactions = this.getTransaction();
        try {
            filterTransactions.add(Json.jsonToMap(Json.json_encode_obj(map)));
            String jsonData = Json.encodeArrayJSONObject(filterTransactions);
            GameSDK.getInstance().setSaveInClient(this.key,jsonData);
            Log.d("DEBUG_MSG","Saved Receipt :"+GameSDK.getInstance().getSaveData(this.key));
        }catch (Exception e){
            Log.d("DEBUG_MSG","cannot save transaction");
        }
    }

    /**
     * Removes only the first receipt whose "signature" equals input, then rewrites the stored
     * array. Entries without a signature never match.
     */
    public void clearTransaction(String input){
        ArrayList<Map<String,Object>> filterTransactions = this.getTransaction();
        for(int i=0;i<filterTransactions.size();i++){
            Object signature = filterTransactions.get(i).get("signature");
            if(input.equals(signature)){
                filterTransactions.remove(i);
                String jsonData = Json.encodeArrayJSONObject(filterTransactions);
                GameSDK.getInstance().setSaveInClient(this.key,jsonData);
                Log.d("DEBUG_MSG","Successful request and remove transaction ");
                Log.d("DEBUG_MSG","Cleared Receipt :"+GameSDK.getInstance().getSaveData(this.key));
                break;
            }
        }
    }

    /**
     * Queues one callback per stored receipt, then starts the chain. Each execute copies its
     * receipt into string values, sends it again (interface 9, cleared from the store when the
     * server answers) and calls finish, whose callback calls execute for the next
     * entry. After the last entry the cursor is past the end, and the resulting exception is
     * caught in that callback's finish. A null value in a receipt throws NullPointerException in
     * toString.
     */
    public void restartTransaction(){
        ArrayList<Map<String,Object>> filterTransactions = this.getTransaction();
        for(int i=0;i<filterTransactions.size();i++){
            final int j = i;
            BatchProcess.getInstance().addProcess(new BatchProcess.CallBack() {
                @Override
                public void execute() {
                    HashMap<String,String> map = new HashMap<>();
                    Set<String> keys = filterTransactions.get(j).keySet();
                    for (String key : keys) {
                        map.put(key,filterTransactions.get(j).get(key).toString());
                    }
                    Log.d("DEBUG_MSG","Start restart transaction for loop Receipt :"+map);
                    GameSDK.getInstance().startBackProcess(map);
                    BatchProcess.getInstance().finish();
                }

                @Override
                public void finish() {
                    try{
                        Log.d("DEBUG_MSG","finish restart transaction for loop Receipt");
                        BatchProcess.getInstance().execute();
                    }catch (Exception e){
                        Log.d("DEBUG_MSG","end of finish ");
                    }

                }
            });
        }
        BatchProcess.getInstance().execute();
    }
}
