/*
 * Runs queued callbacks one at a time through one shared instance. execute starts the callback at
 * the cursor, and that callback's work then calls finish. finish lowers the pending count, moves
 * the cursor on and calls the just-finished entry's own finish, which may start the next execute.
 */
package backprocess;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchProcess {

    private LinkedList<CallBack> callBacks = new LinkedList<>();
    private AtomicInteger workCounter = new AtomicInteger();
    private AtomicInteger currentCounter = new AtomicInteger();

    /**
     * The holder class is loaded on the first getInstance call, so class initialization creates
     * the single instance lazily and only once.
     */
    private static class Holder {
        static final BatchProcess INSTANCE = new BatchProcess();
    }

    public static BatchProcess getInstance() {
        return BatchProcess.Holder.INSTANCE;
    }

    public void addProcess(CallBack in_callBack){
        this.callBacks.add(in_callBack);
        this.workCounter.addAndGet(1);
    }

    public void addProcess(int length){
        this.workCounter.set(length);
    }

    public void execute() {
        if (this.callBacks.size() <= 0) return;
        // Throws IndexOutOfBoundsException once the cursor has passed the last entry. Entries stay
        // in the list after they finish, so the cursor indexes into every callback ever added.
        CallBack currentCallBack = this.callBacks.get(this.currentCounter.intValue());
        currentCallBack.execute();
    }

    public synchronized void finish() {
        try {
                int counterValue = this.workCounter.get();
                Log.d("DEBUG_MSG", "finish task left : " + counterValue);
                // With no pending work the call does nothing. For example, two added callbacks
                // give counts 2, then 1, then 0, and a third finish is ignored.
                if (counterValue > 0) {
                    this.workCounter.decrementAndGet();
                    this.currentCounter.addAndGet(1);
                    CallBack currentCallBack = this.callBacks.get(this.currentCounter.intValue() - 1);
                    currentCallBack.finish();
                }
        } catch (Exception e) {
            Log.d("DEBUG_MSG", "unknown error");
        }
    }

    public interface CallBack {
        void execute();

        void finish();
    }
}
