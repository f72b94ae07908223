/*
 * Queues pages of scan results and hands them to FileCleaner one at a time. enqueue adds the tasks
 * and starts the chain only when none is running. Each onCount callback then triggers preloadNext
 * for the following task. When the queue is empty, running is cleared, so a later enqueue starts a
 * new chain.
 */
package security.scan.antivirus.protection.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.cleaner.DeleteListener;
import security.scan.antivirus.protection.cleaner.FileCleaner;
import security.scan.antivirus.protection.model3.ResultEntry;
import security.scan.antivirus.protection.model3.ScanItem;

public class PreloadQueue {
    private List<PreloadTask> pending=new ArrayList();
    /**
     * True while a chain of cleans is in progress, which keeps at most one chain running.
     */
    private AtomicBoolean running=new AtomicBoolean(false);

    private DeleteListener listener=new DeleteListener() {
        @Override
        public void onPathDeleted(int code, String title) {

        }

        @Override
        public void onCount(int count) {
            // The next queued task starts only when onCount is called, so the tasks run strictly
            // one after another.
            preloadNext();
        }
    };

    private static PreloadQueue instance=null;

    private PreloadQueue(){

    }

    public static PreloadQueue getInstance(){
        if(instance==null){
            synchronized (PreloadQueue.class){
                if(instance==null){
                    instance=new PreloadQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(List<ResultEntry<ScanItem>> pages,int taskId){
        synchronized (pending) {
            for(ResultEntry<ScanItem> page:pages) {
                PreloadTask task = new PreloadTask(page, taskId);
                pending.add(task);
            }
        }
        // Only the caller that flips running from false to true starts the chain. Otherwise the
        // running chain picks up the added tasks.
        if(running.compareAndSet(false, true)) {
            preloadNext();
        }
    }

    private void preloadNext() {
        PreloadTask task = null;
        synchronized (pending) {
            if (pending.size() == 0) {
                // Cleared under the same lock enqueue adds under, so a task added just after this
                // check finds running false and starts a new chain.
                running.set(false);
                return;
            }
            // Takes from the head, so tasks run first-in first-out whatever their task id.
            task = pending.remove(0);
        }
        if (task == null) {
            return;
        }

        FileCleaner.getInstance(APC.getInstance()).clean(
                task.page,
                task.taskId,
                true,
                listener);
    }


    /**
     * Pairs one result page with the task id passed to enqueue.
     */
    private class PreloadTask {
        public PreloadTask(ResultEntry<ScanItem> page, int taskId) {
            this.page=page;
            this.taskId=taskId;
        }

        ResultEntry<ScanItem> page;
        int taskId;
    }

}
