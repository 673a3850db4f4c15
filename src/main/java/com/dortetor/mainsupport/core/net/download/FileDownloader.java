/*
 * Runs as an Android service that downloads files from URLs through a run queue of two slots,
 * storing each task's status and progress in DownloaderDao and reporting events to registered
 * listeners. download and addDownloadTask start the service with the URLs, and onStartCommand
 * makes a DownloadTask per URL and queues it in DownloadQueue. Each task's AsyncTask reads the
 * length and sizes the file, then onPostExecute starts a DownloadThread that writes its byte range
 * and saves progress per chunk. InnerDownloadListener turns task events into status updates and
 * observer calls, and frees the run slot through nextTask. The queue and observer are static, so
 * the getInstance object and the running service share them.
 */
package com.dortetor.mainsupport.core.net.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.dortetor.mainsupport.Config;
import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.filesystem.FileSystem;
import com.dortetor.mainsupport.core.filesystem.utils.OpenFileReceiver;
import com.dortetor.mainsupport.core.net.NetAccess;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instances come both from the system, when the service starts, and from getInstance; the methods
 * callers use on the latter set mContext and mDao themselves before touching the queue.
 */
public class FileDownloader extends Service {

    /**
     * Made lazily by getInstance and not cleared anywhere here.
     */
    private static FileDownloader mDownloader;

    /**
     * doInBackground creates each file in this folder when it runs, so a change affects every task
     * whose doInBackground runs after it.
     */
    public static String mDownloadFolder = Config.FilePath.defaultDownload;
    /**
     * Tasks and listeners are inner objects, so they read the DAO through the instance that
     * created them, which for queued tasks is the service.
     */
    public DownloaderDao mDao;
    private Context mContext;
    /**
     * Filled from the "url" extra on each start command; it keeps the previous command's value
     * when the Intent carries no extras.
     */
    private String[] urlPath;
    /**
     * Static, so tasks queued by one start command are still queued for the next and are visible
     * to the getInstance object.
     */
    private static DownloadQueue mDownQueue;
    /**
     * Static, so listeners added before the service runs are still notified once it does.
     */
    private static DownloadObserver mObserver;
    private static final String tag = "FileDownloader";
    private OpenFileReceiver mFileOpenReceiver;

    /**
     * Listeners added through addOnDownloadListener receive onDownloadStart with the task id,
     * onDownloadEnd and onDownloadProgress with a DownloaderObject.DownloadInformation,
     * onDownloadError with the exception and a DownloadInformation, and onDownloadAdd with the
     * added URL strings. Each call runs on the thread that raised the event, which may be an
     * AsyncTask worker, a DownloadThread or the main thread.
     */
    public interface OnDownloadListener extends Serializable {

        public void onDownloadStart(Object... params);

        public void onDownloadEnd(Object... params);

        public void onDownloadProgress(Object... params);

        public void onDownloadError(Exception e, Object... params);

        public void onDownloadAdd(Object... params);

        /**
         * Pairs a numeric code with a string resource for display. The setters change the enum
         * constant itself, so a change is seen everywhere that constant is used.
         */
        public enum DownloadStatus {
            STATUS_WAIT(0, R.string.download_waiting),
            STATUS_PAUSE(1, R.string.download_pause),
            STATUS_DOWNLOADING(2, R.string.downloading),
            STATUS_DONE(3, R.string.downloaded),
            STATUS_STOP(4, R.string.download_stop),
            STATUS_ERROR(5, R.string.download_error),
            STATUS_OTHERS(6, R.string.others);

            DownloadStatus(int status, int content) {
                this.status = status;
                this.content = content;
            }

            private int status;
            private int content;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getContent() {
                return content;
            }

            public void setContent(int content) {
                this.content = content;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand");
        // The service becomes the context here, so tasks built below read strings such as
        // file_exist through it.
        mContext = this;
        init();
        if (intent == null) {
            // The system restarts the killed sticky service without an intent, so no URLs come.
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle extra = intent.getExtras();
        if (extra != null) {
            // Without extras urlPath keeps whatever the last command left, and those URLs are
            // queued again.
            urlPath = extra.getStringArray("url");
        }
        boolean isNewAdded = extra.getBoolean("isNewAdded", false);
        // With isNewAdded true, only free run slots are filled. Otherwise tasks start from index
        // while fewer than MAX_SIZE run.
        startDownload(isNewAdded);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestyoed");
        // Releases the receiver that registerFileOpen kept for the service's lifetime.
        unregisterFileOpen();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * mContext must be set first; mDao is fetched again on every call, while the queue and
     * observer are made once and reused.
     */
    public void initGlobal() {
        mDao = DownloaderDao.getInstance(mContext);
        if (mDownQueue == null) {
            mDownQueue = new DownloadQueue();
        }
        if (mObserver == null) {
            mObserver = new DownloadObserver();
        }
    }

    private void init() {
        initGlobal();
        registerFileOpen();
    }

    private void registerFileOpen() {
        // Every start command comes here, and the service keeps one receiver until onDestroy.
        if (mFileOpenReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intent.fpa.ACTION_OPEN_FILE");
        mFileOpenReceiver = new OpenFileReceiver();
        registerReceiver(mFileOpenReceiver, filter);
    }

    private void unregisterFileOpen() {
        unregisterReceiver(mFileOpenReceiver);
    }

    /**
     * With isNewAdded false, onStartCommand fills run slots from the queue's index until two run
     * or the queue ends.
     */
    public void download(Context context, String... url) {
        intentService(context, false, url);
    }

    /**
     * The calling instance sets up mContext and the shared objects so it can use the DAO and queue
     * before the service starts; the URLs reach onStartCommand through the "url" and "isNewAdded"
     * extras.
     */
    public void intentService(Context context, boolean isNewAdded, String... url
)
    {
        mContext = context.getApplicationContext();
        initGlobal();
        Intent intent = new Intent(context, FileDownloader.class);
        Bundle extra = new Bundle();
        extra.putStringArray("url", url);
        extra.putBoolean("isNewAdded", isNewAdded);
        intent.putExtras(extra);
        context.startService(intent);
    }

    /**
     * resume uses this for a task no longer queued: the URL comes from the task's first DAO row
     * and is downloaded again. The new DownloadTask finds that URL in the DAO and keeps the old
     * task id, unless a recorded file has gone.
     */
    private void restartTask(Context context, int taskId) {
        mDao = DownloaderDao.getInstance(context);
        ArrayList<DownloaderObject> tasks = mDao.getDownloadInfo(taskId);
        String url = tasks.get(0).getDownPath();
        download(context, url);
    }

    /**
     * Stops the task if it is queued, deletes its file when a path was recorded, then removes its
     * DAO rows. The DAO must still hold a row for the id, since the path is read from the first
     * one.
     */
    public void deleteTask(Context context, Integer taskId) {
        mContext = context.getApplicationContext();
        initGlobal();
        stop(taskId);
        String filePath = mDao.getDownloadInfo(taskId).get(0).getFilePath();
        if (!StringUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        mDao.deleteTask(taskId);
    }

    /**
     * With isNewAdded true the queue only fills free slots, so running downloads go on. Listeners
     * get onDownloadAdd with the URLs once the start request is sent, before onStartCommand has
     * made the tasks.
     */
    public void addDownloadTask(Context context, String... urls) {
        intentService(context, true, urls);
        if (mObserver != null) {
            mObserver.notifyAdd(urls);
        }
    }

    /**
     * Each DownloadTask reads or creates its DAO rows in its constructor, so a URL seen before
     * keeps its task id. Tasks join the end of the queue and start then hands out run slots.
     */
    private void startDownload(boolean isNewAdded) {
        for (String url : urlPath) {
            DownloadTask downloadTask = new DownloadTask(url);
            downloadTask.setOnDownloadListener(new InnerDownloadListener(downloadTask.getTaskId()));
            mDownQueue.add(downloadTask);
        }
        mDownQueue.start(isNewAdded);
    }

    /**
     * Ids that are not queued are ignored, here and in pause.
     */
    public void stop(int taskId) {
        if (mDownQueue != null && mDownQueue.contain(taskId)) {
            mDownQueue.stop(taskId);
        }
    }

    public void pause(int taskId) {
        if (mDownQueue != null && mDownQueue.contain(taskId)) {
            mDownQueue.pause(taskId);
        }
    }

    /**
     * A queued task only has its paused threads released; any other id is downloaded again through
     * restartTask.
     */
    public void resume(Context context, int taskId) {
        if (mDownQueue != null && mDownQueue.contain(taskId)) {
            mDownQueue.resume(taskId);
        } else {
            restartTask(context, taskId);
        }
    }

    /**
     * The object made here is created with new and is not the running service, and the check is
     * not synchronized.
     */
    public static FileDownloader getInstance() {
        if (mDownloader == null) {
            mDownloader = new FileDownloader();
        }
        return mDownloader;
    }

    // 当有多个页面需要监听时调用
    public void addOnDownloadListener(OnDownloadListener onDownloadListener) {
        if (mObserver == null) {
            mObserver = new DownloadObserver();
        }
        mObserver.registerObserver(onDownloadListener);
    }

    // A page that added a listener takes it off here when it is destroyed.
    public void removeOnDownloadListener(OnDownloadListener onDownloadListener) {
        if (mObserver != null) {
            mObserver.unregisterObserver(onDownloadListener);
        }
    }

    /**
     * One is bound to each task id. It keeps the DAO status in step with the task's events,
     * forwards them to the observer, and on end or error hands the task's run slot to the next
     * one.
     */
    private class InnerDownloadListener implements OnDownloadListener {
        private int taskId;

        public InnerDownloadListener(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onDownloadAdd(Object... params) {
        }

        @Override
        public void onDownloadStart(Object... params) {
            Log.v(tag, "download task start,taskId is " + taskId);
            // A task already marked DONE keeps that status, so a start raised for a finished file
            // does not mark it as downloading.
            if (DownloaderObject.toDownloadInformation(mDao.getDownloadInfo(taskId)).getDownloadStatus() != DownloadStatus.STATUS_DONE) {
                changeTaskStatus(taskId, DownloadStatus.STATUS_DOWNLOADING, false);
            }
            if (mObserver != null) {
                // Observers get only the task id, not the params the task passed.
                mObserver.notifyStart(taskId);
            }
        }

        @Override
        public void onDownloadEnd(Object... params) {
            Log.v(tag, "download task end,taskId is " + taskId);
            changeTaskStatus(taskId, DownloadStatus.STATUS_DONE, false);
            ((DownloaderObject.DownloadInformation) params[0]).setDownloadStatus(DownloadStatus.STATUS_DONE);
            if (mObserver != null) {
                mObserver.notifyEnd(params);
            }
            mDownQueue.nextTask(taskId);
        }

        @Override
        public void onDownloadProgress(Object... params) {
            if (mObserver != null) {
                mObserver.notifyProgress(params);
            }
        }

        @Override
        public void onDownloadError(Exception e, Object... params) {
            Log.e(tag, "download task error,taskId is " + taskId + ",error is ===>" + e.toString());
            changeTaskStatus(taskId, DownloadStatus.STATUS_ERROR, false);
            // The info is read again from the DAO rather than taken from params, so observers get
            // current byte counts even when the task passed nothing.
            DownloaderObject.DownloadInformation info = DownloaderObject.toDownloadInformation(mDao.getDownloadInfo(taskId));
            info.setDownloadStatus(DownloadStatus.STATUS_ERROR);
            if (mObserver != null) {
                mObserver.notifyError(e, info);
            }
            // When doInBackground has already called nextTask for an existing file, this call
            // finds the task gone from the run queue and returns.
            mDownQueue.nextTask(taskId);
        }
    }

    /**
     * Fans each event out to every registered listener in the order they were added; iteration
     * runs over a snapshot, so a listener may remove itself during a call.
     */
    private class DownloadObserver {
        // Pages add and remove listeners on the main thread while download threads notify them.
        private CopyOnWriteArrayList<OnDownloadListener> mListenerList = new CopyOnWriteArrayList<OnDownloadListener>();

        public DownloadObserver() {
        }

        public void registerObserver(OnDownloadListener listener) {
            mListenerList.add(listener);
        }

        public void unregisterObserver(OnDownloadListener listener) {
            mListenerList.remove(listener);
        }

        public void notifyStart(Object... params) {
            for (OnDownloadListener listener : mListenerList) {
                listener.onDownloadStart(params);
            }
        }

        public void notifyEnd(Object... params) {
            for (OnDownloadListener listener : mListenerList) {
                listener.onDownloadEnd(params);
            }
        }

        public void notifyError(Exception e, Object... params) {
            for (OnDownloadListener listener : mListenerList) {
                listener.onDownloadError(e, params);
            }
        }

        public void notifyProgress(Object... params) {
            for (OnDownloadListener listener : mListenerList) {
                listener.onDownloadProgress(params);
            }
        }

        public void notifyAdd(Object... params) {
            for (OnDownloadListener listener : mListenerList) {
                listener.onDownloadAdd(params);
            }
        }
    }

    /**
     * mQueue holds every task in order, and index points at the next one not yet handed out.
     * mRunQueue holds the tasks given a run slot, and MAX_SIZE caps it at 2. Download threads and
     * the main thread both call in, so the methods share the queue's lock.
     */
    private class DownloadQueue {
        private final int MAX_SIZE = 2;
        private int index;
        private ArrayList<DownloadTask> mQueue;
        private ArrayList<DownloadTask> mRunQueue;
        /**
         * Rises by one for each task added to mRunQueue and falls by one when removeFromRunQueue
         * drops a task.
         */
        private int mRunningCount;

        public DownloadQueue() {
            mQueue = new ArrayList<FileDownloader.DownloadTask>();
            mRunQueue = new ArrayList<FileDownloader.DownloadTask>();
        }

        /**
         * The argument is not read: the ++ or -- in the call has already changed mRunningCount, so
         * the check sees the new count. The service stops itself when removeFromRunQueue takes the
         * last running task out.
         */
        private void changeRunningCount(int count) {
            if (mRunningCount == 0) {
                stopSelf();
            }
            Log.v(tag, "runningCount====>" + mRunningCount);
        }

        /**
         * Called when a task ends, fails, or finds its file already downloaded.
         */
        public synchronized void nextTask(int doneTaskId) {
            // A task that no longer holds a run slot has nothing to hand on.
            if (!removeFromRunQueue(doneTaskId)) {
                return;
            }
            // Once index has passed every queued task, tasks that makeTaskWait pushed back in WAIT
            // status and that never started get the freed slot. The loop runs over a copy, since
            // makeTaskWait moves tasks in mQueue.
            if (index < mQueue.size()) {
                // If the run queue is full again by now, addToRunQueue moves this task to the back
                // in WAIT instead.
                addToRunQueue(mQueue.get(index++));
            } else {
                for (DownloadTask task : new ArrayList<DownloadTask>(mQueue)) {
                    if (task.getStatus() == AsyncTask.Status.PENDING
                            && task.getTask().getDownloadStatus() == OnDownloadListener.DownloadStatus.STATUS_WAIT) {
                        addToRunQueue(task);
                    }
                }
            }
        }

        public synchronized void start(boolean isNewAdded) {
            if (isNewAdded) {
                newStart();
            } else {
                // A paused task is passed over here: addToRunQueue ignores it, but index still
                // moves past it.
                while (getRunQueueSize() < MAX_SIZE && index < mQueue.size()) {
                    addToRunQueue(mQueue.get(index++));
                }

            }
        }

        /**
         * Null comes from getNextTask at the end of the queue and is ignored, as is a task whose
         * DAO status is PAUSE.
         */
        private synchronized void addToRunQueue(DownloadTask addTask) {
            if (addTask != null && (addTask.getTask().getDownloadStatus() != OnDownloadListener.DownloadStatus.STATUS_PAUSE)
            ) {
                // 当前run的任务大于上限
                if (getRunQueueSize() >= MAX_SIZE) {
                    makeTaskWait(addTask);
                    addTask.waiting();
                } else {

                    mRunQueue.add(addTask);
                    InternetUtil.startMyTask(addTask);
                    // startMyTask hands the AsyncTask over to run, and its doInBackground does the
                    // checks and connection.
                    changeRunningCount(mRunningCount++);
                }
            }
        }

        /**
         * The task was just taken at index - 1, so removing it shifts later tasks down and index
         * must step back. For example, with [A, B, C, D] and C taken, index is 3; after the move
         * the queue is [A, B, D, C] and index 2 points at D.
         */
        private synchronized void makeTaskWait(DownloadTask task) {
            mQueue.remove(task);
            mQueue.add(task);
            index--;
        }

        private synchronized boolean removeFromRunQueue(int taskId) {
            // A new list is built instead of removing during iteration. An unknown id leaves the
            // run queue and the running count as they were, and false is returned.
            ArrayList<DownloadTask> tempQueue = new ArrayList<FileDownloader.DownloadTask>();
            for (DownloadTask task : mRunQueue) {
                if (taskId != task.getTaskId()) {
                    tempQueue.add(task);
                }
            }
            boolean removed = tempQueue.size() < mRunQueue.size();
            mRunQueue = tempQueue;
            if (removed) {
                changeRunningCount(mRunningCount--);
            }
            return removed;
        }

        public synchronized int getRunQueueSize() {
            return mRunQueue.size();
        }

        /**
         * maxIndex allows one hand-out per free slot. For example, with index 3 and one task
         * running, maxIndex is 4 and one task is handed out; with both slots busy nothing starts.
         * A paused task passed over still uses one of these hand-outs.
         */
        public synchronized void newStart() {
            int maxIndex = index + MAX_SIZE - getRunQueueSize();
            while (index < maxIndex && index < mQueue.size()) {
                addToRunQueue(mQueue.get(index++));
            }
        }

        public synchronized void add(DownloadTask task) {
            mQueue.add(task);
        }

        /**
         * The task stays in mQueue and loses only its run slot, which goes to the task at index.
         * task.pause sets PAUSE only once its threads exist, but the slot is given up either way.
         */
        public synchronized void pause(int taskId) {
            for (DownloadTask task : mQueue) {
                if (task.getTaskId() == taskId) {
                    task.pause();
                    removeFromRunQueue(taskId);
                    addToRunQueue(getNextTask());
                    break;
                }
            }
        }

        /**
         * Only the threads' paused flag is cleared; run-queue membership and mRunningCount stay as
         * they are.
         */
        public synchronized void resume(int taskId) {
            for (DownloadTask task : mQueue) {
                if (task.getTaskId() == taskId) {
                    task.resume();
                }
            }
        }

        /**
         * Every queued task with this id is stopped, and the last match is removed from mQueue, so
         * a later resume goes through restartTask.
         */
        public synchronized void stop(int taskId) {
            DownloadTask objectTask = null;
            for (DownloadTask task : mQueue) {
                if (task.getTaskId() == taskId) {
                    objectTask = task;
                    task.stop();
                }
            }
            if (objectTask != null) {
                // index steps back past a removed task it had passed, so the next one is not
                // skipped, and a running task's slot goes to the next task as with pause.
                if (mQueue.indexOf(objectTask) < index) {
                    index--;
                }
                mQueue.remove(objectTask);
                if (removeFromRunQueue(taskId)) {
                    addToRunQueue(getNextTask());
                }
            }
        }

        public synchronized int size() {
            return mQueue.size();
        }

        /**
         * Returns null past the end, which addToRunQueue ignores; otherwise index moves on.
         */
        private synchronized DownloadTask getNextTask() {
            return index < mQueue.size() ? mQueue.get(index++) : null;
        }

        public synchronized boolean contain(int taskId) {
            for (DownloadTask task : mQueue) {
                if (task.getTaskId() == taskId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One download tied to one task id. doInBackground checks for an existing file, reads the
     * length and sizes the local file on a worker thread; onPostExecute then starts threadSize
     * DownloadThreads to do the transfer. Status and byte counts live in the DAO rows, one per
     * thread.
     */
    private class DownloadTask extends AsyncTask<Integer, Void, Void> {

        public boolean mDownloaded;
        private int mTaskId;
        public final int threadSize = 1;
        private DownloadThread[] mDownloadThreads;
        /**
         * Bytes of the whole task: stored progress added in onPostExecute plus each chunk written
         * since.
         */
        public int mTaskDownloaded = 0;
        private File file;
        private int startPosition;
        private static final int LEN_NULL = -1;
        /**
         * Stays LEN_NULL when no length was obtained, or when the file was already complete, and
         * onPostExecute then starts no threads.
         */
        public int mTotalLen = LEN_NULL;
        public String mFileName;
        private OnDownloadListener mOnDownloadListener;
        private RandomAccessFile rFile;
        private static final int DEFAULT_LEN = 1;
        private int mSingleLen;
        private OnDownloadListener.DownloadStatus mStatus;
        private static final String tag = "DownloadTask";
        private String mTaskUrl;

        public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
            mOnDownloadListener = onDownloadListener;
        }

        public DownloadTask(String url) {
            super();
            mTaskUrl = url;
            initNewTask();
        }

        /**
         * A fresh id is taken first and replaced by the stored one when the URL has a usable
         * record. A new task gets threadSize rows in WAIT with a placeholder name, which
         * onPostExecute replaces with the real name, size and path.
         */
        private void initNewTask() {
            mTaskId = mDao.getNewTaskId();
            DownloaderObject item = checkTaskExist(mTaskUrl);
            if (item != null) {
                mTaskId = item.getTaskId();
            } else {
                for (int i = 0; i < threadSize; i++) {
                    DownloaderObject newItem = new DownloaderObject();
                    newItem.setTaskId(mTaskId);
                    newItem.setThreadId(i);
                    newItem.setFileName(getString(R.string.na));
                    newItem.setDownPath(mTaskUrl);
                    newItem.setDownloadStatus(OnDownloadListener.DownloadStatus.STATUS_WAIT);
                    mDao.insert(newItem);
                }
            }
        }

        public int getTaskId() {
            return mTaskId;
        }

        /**
         * Read from the DAO on each call, so the queue sees status changes made by any thread.
         */
        public DownloaderObject.DownloadInformation getTask() {
            return DownloaderObject.toDownloadInformation(mDao.getDownloadInfo(mTaskId));
        }

        /**
         * Before onPostExecute no threads exist, so nothing is interrupted and no status is
         * written.
         */
        public void stop() {
            if (mDownloadThreads != null) {
                for (int i = 0; i < threadSize; i++) {
                    if (mDownloadThreads[i].isAlive()) {
                        mDownloadThreads[i].interrupt();
                    }
                }
                changeTaskStatus(getTaskId(), OnDownloadListener.DownloadStatus.STATUS_STOP, true);
            }
        }

        public void waiting() {
            // Notified, so listeners see the task move to WAIT when the queue pushes it back.
            changeTaskStatus(getTaskId(), OnDownloadListener.DownloadStatus.STATUS_WAIT, true);
        }

        /**
         * Returns false before the threads exist. The threads only see a flag and keep their
         * connections open, and the DAO status changes without notifying listeners.
         */
        public boolean pause() {
            boolean paused = false;
            if (mDownloadThreads != null) {
                for (int i = 0; i < threadSize; i++) {
                    mDownloadThreads[i].pause();
                }
                changeTaskStatus(getTaskId(), OnDownloadListener.DownloadStatus.STATUS_PAUSE, false);
                paused = true;
            }
            return paused;
        }

        public boolean resume() {
            boolean resumed = false;
            if (mDownloadThreads != null) {
                // The status goes first: written after, it would put back the counts read before
                // the threads went on.
                changeTaskStatus(getTaskId(), OnDownloadListener.DownloadStatus.STATUS_DOWNLOADING, false);
                for (int i = 0; i < threadSize; i++) {
                    mDownloadThreads[i].resum();
                }
                resumed = true;
            }
            return resumed;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mTotalLen == LEN_NULL) {
                if (mOnDownloadListener != null) {
                    // No params are passed; InnerDownloadListener reads the task info from the DAO
                    // itself.
                    mOnDownloadListener.onDownloadError(new Exception("Connection is null"));
                }
            } else if (file != null) {
                // With no file, doInBackground failed after reading the length and has already
                // reported the error.
                // Ceiling division gives each thread's slice. For example, 1000 bytes over 3
                // threads is 333 remainder 1, so each slice is 334. With threadSize 1 the slice is
                // the whole file.
                mSingleLen = mTotalLen / threadSize;
                mSingleLen = mTotalLen % threadSize == 0 ? mSingleLen : mSingleLen + 1;
                ArrayList<DownloaderObject> taskInfo = mDao.getDownloadInfo(mTaskId);
                if (taskInfo != null && taskInfo.size() > 0) {
                    for (int i = 0; i < taskInfo.size(); i++) {
                        DownloaderObject item = taskInfo.get(i);
                        item.setFileSize(mTotalLen);
                        item.setThreadSize(mSingleLen);
                        item.setFileName(mFileName);
                        item.setFilePath(file.getAbsolutePath());
                        mDao.update(item);
                    }
                    taskInfo = mDao.getDownloadInfo(mTaskId);
                }
                // With threadSize 1 a new task has a single row, so the one thread starts at byte
                // 0 and covers the whole file.
                mDownloadThreads = new DownloadThread[threadSize];
                int index = 0;
                for (DownloaderObject item : taskInfo) {
                    int haveDownloaded = item.getThreadDownloaded();
                    // Stored progress is counted in, so a task started again keeps the bytes it
                    // already has.
                    mTaskDownloaded += haveDownloaded;
                    startPosition = mSingleLen * index;
                    mDownloadThreads[index] = new DownloadThread(item, file, startPosition);
                    mDownloadThreads[index].start();
                }
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            boolean downloaded = checkTaskDownloaded(mTaskUrl);
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadStart();
            }
            if (downloaded) {
                // A complete file frees the run slot at once and is reported as an error with the
                // file_exist message; mTotalLen stays LEN_NULL, so onPostExecute starts no threads
                // for it.
                mDownQueue.nextTask(getTaskId());
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadError(new Exception(mContext.getString(R.string.file_exist)));
                }
            } else {
                try {
                    HttpURLConnection con = NetAccess.requestConnection(mTaskUrl, null);
                    mTotalLen = con.getContentLength();
                    // getContentLength gives -1 when the length is unknown; it is read once more
                    // after 50 ms, and a second -1 leaves onPostExecute to report the failure.
                    if (mTotalLen == LEN_NULL) {
                        Log.e(tag, "try again for get length of connection!");
                        Thread.sleep(50);
                        mTotalLen = con.getContentLength();
                        if (mTotalLen == LEN_NULL) {
                            return null;
                        }
                    }
                    mFileName = toLocalFileName(NetAccess.getFileName(con, mTaskUrl));
                    file = FileSystem.createNewFile(mDownloadFolder, mFileName);
                    String filePath = file.getAbsolutePath();
                    if (!file.exists()) {
                        Log.e(tag + "|doInBackground","file not exist.");
                    }
                    rFile = new RandomAccessFile(filePath, "rw");
                    // Sizing the file to the full length lets each thread seek to its start and
                    // write in place.
                    rFile.setLength(mTotalLen);
                } catch (Exception e) {
                    Log.e(tag + "|doInBackground", e.toString());
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onDownloadError(e);
                    }
                }
            }
            return null;
        }

        /**
         * Keeps only the last path element, so a name from the server cannot point outside the
         * download folder. For example, "a/b/report.pdf" gives "report.pdf" and "../x" gives "x",
         * while "." and ".." are rejected; null passes through.
         */
        private String toLocalFileName(String name) throws IOException {
            if (name == null) {
                return null;
            }
            String baseName = new File(name).getName();
            if (StringUtils.isEmpty(baseName) || ".".equals(baseName) || "..".equals(baseName)) {
                throw new IOException("Invalid file name: " + name);
            }
            return baseName;
        }

        /**
         * True only when a row for this URL has a recorded path, that file exists, and the task's
         * downloaded total equals the row's file size. A matching row with no path ends the search
         * with false; a row failing the other checks lets the search go on to later rows with the
         * same URL.
         */
        private boolean checkTaskDownloaded(String url) {
            ArrayList<DownloaderObject> tasks = mDao.getAllDownloadTask();
            boolean result = false;
            for (DownloaderObject task : tasks) {
                if (url.equals(task.getDownPath())) {
                    if (StringUtils.isEmpty(task.getFilePath())) {
                        break;
                    } else if (new File(task.getFilePath()).exists()
                            && DownloaderObject.toDownloadInformation(mDao.getDownloadInfo(task.getTaskId())).getTaskDownloaded() == task.getFileSize()) {
                        result = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
            return result;
        }

        /**
         * Returns the first DAO row with this URL, whose task id initNewTask then reuses.
         */
        private DownloaderObject checkTaskExist(String url) {
            ArrayList<DownloaderObject> tasks = mDao.getAllDownloadTask();
            for (DownloaderObject task : tasks) {
                if (url.equals(task.getDownPath())) {
                    // a recorded file that no longer exists means the task has to be created anew
                    if (!StringUtils.isEmpty(task.getFilePath()) && !new File(task.getFilePath()).exists()) {
                        return null;
                    }
                    return task;
                }
            }
            return null;
        }

        /**
         * Sums every row's downloaded bytes and compares them with the file size on the first row;
         * for example, rows of 400 and 600 against a size of 1000 count as finished.
         */
        private boolean taskDownloadFinished(ArrayList<DownloaderObject> taskInfo) {
            boolean finished = false;
            if (taskInfo.size() < 0) {
                finished = false;
            } else {
                int len = 0;
                for (DownloaderObject item : taskInfo) {
                    len += item.getThreadDownloaded();
                }
                finished = len >= taskInfo.get(0).getFileSize();
            }
            return finished;
        }

        /**
         * Downloads one slice with an HTTP Range request and writes it into the shared file at its
         * offset. pause and resum flip a flag that writeToFile checks, and stop interrupts the
         * thread.
         */
        private class DownloadThread extends Thread {
            private int threadDownloaded;
            private int startPosition;
            private DownloaderObject mThreadInfo;
            private File file;
            private RandomAccessFile rFile;
            private final String tag = DownloadThread.class.getSimpleName();
            private int DEFAULT_UPDATE_TIME = 1000;
            private boolean paused;

            public DownloadThread(DownloaderObject item, File file, int startPosition) {
                super();
                mThreadInfo = item;
                this.startPosition = startPosition;
                this.file = file;
            }

            public void pause() {
                paused = true;
            }

            public void resum() {
                paused = false;
            }

            @Override
            public void run() {
                Log.d(tag, "thread " + mThreadInfo.getThreadId() + " isRunning");
                try {
                    HttpURLConnection con = NetAccess.requestConnection(mThreadInfo.getDownPath(), null);
                    con.setRequestProperty("Connection", "Keep-Alive");
                    // The end is inclusive and the start moves past stored progress. For example,
                    // a 1000-byte slice at 0 with 400 bytes stored asks for bytes 400-999, seeks
                    // to 400 and counts from 400 up to 1000.
                    int endPosition = startPosition + mThreadInfo.getThreadSize() - 1;
                    startPosition += mThreadInfo.getThreadDownloaded(); // 设置开始位置
                    con.setRequestProperty("Range", "bytes= " + startPosition + "-" + endPosition);
                    threadDownloaded += mThreadInfo.getThreadDownloaded();
                    con.setDoInput(true);
                    InputStream bis = con.getInputStream();
                    if (bis == null) {
                        android.util.Log.e(tag, "connection is null");
                    } else {
                        rFile = new RandomAccessFile(file, "rw");
                        rFile.seek(startPosition);
                        // While paused, writeToFile returns at once without reading, so this loop
                        // keeps calling it until resum clears the flag or the thread is
                        // interrupted.
                        while (!isInterrupted() && threadDownloaded < mThreadInfo.getThreadSize()) {
                            writeToFile(bis);
                        }
                    }
                } catch (Exception e) {
                    Log.e(tag + "|run", e.toString());
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onDownloadError(e);
                    }
                }
            }

            /**
             * Each 1024-byte chunk is written, its count saved to this thread's DAO row, and all
             * rows read back to decide between an end and a progress event.
             */
            synchronized public void writeToFile(InputStream bis) throws IOException {
                byte[] buff = new byte[1024];
                int len = 0;
                // A stop interrupts the thread, and what is read after it is not written.
                while (!paused && (len = bis.read(buff)) != -1 && !isInterrupted()) {
                    threadDownloaded += len;
                    mTaskDownloaded += len;
                    rFile.write(buff, 0, len);
                    mThreadInfo.setThreadDownloaded(threadDownloaded);
                    mDao.update(mThreadInfo);
                    ArrayList<DownloaderObject> taskInfo = mDao.getDownloadInfo(mTaskId);
                    if (taskDownloadFinished(taskInfo)) {
                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onDownloadEnd(DownloaderObject.toDownloadInformation(taskInfo));
                        }
                    } else {
                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onDownloadProgress(DownloaderObject.toDownloadInformation(taskInfo));
                        }
                    }
                }
                // A return for pause or interrupt leaves len at 0 or a read count, so only an end
                // of stream with bytes missing throws, and run reports it through onDownloadError.
                if (len == -1 && threadDownloaded < mThreadInfo.getThreadSize()) {
                    throw new IOException("Stream ended before the slice was complete");
                }
            }
        }
    }

    /**
     * Writes the status into every DAO row of the task. With notify true listeners get
     * onDownloadProgress with fresh info, which is how STOP and WAIT reach them; PAUSE,
     * DOWNLOADING, DONE and ERROR are written without it.
     */
    public void changeTaskStatus(int taskId, OnDownloadListener.DownloadStatus status, boolean notify) {
        ArrayList<DownloaderObject> tasks = mDao.getDownloadInfo(taskId);
        for (DownloaderObject task : tasks) {
            task.setDownloadStatus(status);
            mDao.update(task);
        }
        if (notify) {
            mObserver.notifyProgress(DownloaderObject.toDownloadInformation(mDao.getDownloadInfo(taskId)));
        }
    }

}
