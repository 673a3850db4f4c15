/*
 * Shows every stored download task in a list and lets the user pause, resume, delete or open each
 * one. initView fills the adapter from DownloaderDao by task id. It then registers a listener on
 * the downloader returned by FileDownloader.getInstance; the listener's end, error and progress
 * callbacks wrap the task's DownloadInformation in a Message. mHandler unpacks that message and
 * has the adapter swap in the entry with the same task id. Row buttons carry their position as a
 * tag, which the click listener uses to change the item's status and call pause or resume. The
 * listener added in initView is removed in onDestroy, so the two calls must stay paired.
 */
package com.dortetor.mainsupport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortetor.mainsupport.Base;
import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.net.download.DownloaderDao;
import com.dortetor.mainsupport.core.net.download.DownloaderObject;
import com.dortetor.mainsupport.core.net.download.DownloaderObject.DownloadInformation;
import com.dortetor.mainsupport.core.net.download.FileDownloader;
import com.dortetor.mainsupport.core.net.download.FileDownloader.OnDownloadListener;
import com.dortetor.mainsupport.core.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloaderList extends Base {
    
    private String tag = DownloaderList.class.getSimpleName();
    /**
     * Looked up in initView and read again on every long click to rebuild the list.
     */
    private DownloaderDao dao;
    /**
     * Assigned near the end of initView; the click and long-click handlers registered earlier only
     * read it when the user taps, and by then it is set.
     */
    private FileDownloader downloader;
    private DownloadControlAdapter adapter;
    /**
     * Kept so that onDestroy can remove the same listener instance that initView added.
     */
    private OnDownloadListener mDownloadListener;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_download_control);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloader outlives this page, so its listener is taken off again.
        downloader.removeOnDownloadListener(mDownloadListener);
    }


    private void initView() {
        
        ListView listView = (ListView) findViewById(R.id.test_download_list);
        // The adapter gets its click listener before any rows exist, because getView hands
        // clickListener to every row it binds.
        adapter = new DownloadControlAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnClickListener(clickListener);
        
        dao = DownloaderDao.getInstance(this);
        // Rows follow the order of ids returned by getAllDownloadTaskId; each id is read back from
        // the database and converted for display.
        ArrayList<Integer> taskIds = dao.getAllDownloadTaskId();
        for (Integer taskId : taskIds) {
            adapter.addItem(DownloaderObject.toDownloadInformation(dao.getDownloadInfo(taskId)));
        }
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DownloaderObject.DownloadInformation downloadInformation = 
                    (DownloaderObject.DownloadInformation) adapter.getItem(position);
                // The task is removed by id, then the whole list is rebuilt from the database
                // rather than dropping one row, so positions match the stored tasks again.
                downloader.deleteTask(DownloaderList.this, downloadInformation.getTaskId());
                // reload the list from the database after deleting
                ArrayList<Integer> downloadInfo = dao.getAllDownloadTaskId();
                adapter.clearItems();
                for (Integer taskId : downloadInfo) {
                    adapter.addItem(DownloaderObject.toDownloadInformation(dao.getDownloadInfo(taskId)));
                }
                showToast("delete successful");
                return false;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 打开已下载完成的文件
                DownloaderObject.DownloadInformation downloadFile = (DownloaderObject.DownloadInformation) adapter.getItem(position);
                // Only finished tasks are opened; any other status just shows the downloading
                // message.
                if (downloadFile.getDownloadStatus() == FileDownloader.OnDownloadListener.DownloadStatus.STATUS_DONE) {
                    String path = downloadFile.getFilePath();
                    // 根据Path来打开目前的这个文件，
                    // 但是由于在DownloaderList里我并不知道什么样的文件支持

                    Intent intent = new Intent("com.intent.fpa.ACTION_OPEN_FILE");
                    // The file is not opened here: a broadcast carries the path under the key
                    // "path" for whichever receiver handles that action.
                    intent.putExtra("path", path);
                    sendBroadcast(intent);
                } else {
                    showToast(R.string.downloading);
                }

            }
        });
        
        // The listener below receives events for every task this shared downloader runs, not just
        // one.
        downloader = FileDownloader.getInstance();
        downloader.addOnDownloadListener(mDownloadListener = new OnDownloadListener() {
            // These fields belong to the single listener, so progress events from all tasks share
            // one time and length baseline.
            private long mOldTime = 0;//order:mOldTime < currentTime
            // Minimum gap in milliseconds between two speed updates; it also keeps the period used
            // as a divisor at 500 or more.
            private int DEFAULT_UPDATE_TIME = 500;
            private int mOldDownloadedLen;
            private float mSpeed;

            @Override
            public void onDownloadStart(Object... objs) {
            }

            @Override
            public void onDownloadEnd(Object... objs) {
                DownloaderObject.DownloadInformation downloadInfo = (DownloadInformation) objs[0];
                // Finished tasks are pushed to the list at once, without the throttling that
                // progress updates get.
                notifyAdapter(downloadInfo);
            }

            @Override
            public void onDownloadProgress(Object... objs) {
                DownloaderObject.DownloadInformation downloadInfo = (DownloadInformation) objs[0];
                // Progress goes through the speed calculation, which refreshes the row at most
                // once per DEFAULT_UPDATE_TIME ms.
                calSpeedAndNotify(downloadInfo);
            }

            @Override   
            public void onDownloadError(Exception e, Object... objs) {
                
                DownloaderObject.DownloadInformation downloadInfo = (DownloadInformation) objs[0];
                // Treated like an end event, so the row picks up the error status and shows the
                // start button for a retry.
                notifyAdapter(downloadInfo);
            }

            @Override
            public void onDownloadAdd(Object... objs) {
                
            }
            
            private void calSpeedAndNotify (DownloaderObject.DownloadInformation downloadInfo) {
                
                // When NumberUtil.isNull reports the baseline as unset, it is seeded from the
                // current time and length, so the first measured interval starts here.
                if (NumberUtil.isNull(mOldTime)) {
                    mOldTime = System.currentTimeMillis();
                }
                int downloadedLen = downloadInfo.getTaskDownloaded();
                
                float fileSize = downloadInfo.getFileSize();
                
                if (NumberUtil.isNull(mOldDownloadedLen)) {
                    mOldDownloadedLen = downloadedLen;
                }
                
                // A task reporting a file size of zero gets neither a speed nor a row refresh from
                // this path.
                if (fileSize != 0) {
                    long nowTime = System.currentTimeMillis();
                    long period = nowTime - mOldTime;
                    if (nowTime - mOldTime >= DEFAULT_UPDATE_TIME) {
                        // 这个相减就得到这段时间内下载的长度
                        mSpeed = (float) (downloadedLen - mOldDownloadedLen) / period * 1000;

                        // Example: 100000 bytes at the last update and 300000 now, 1000 ms later,
                        // gives 200000 / 1000 * 1000 = 200000 B/s; that is over 1024, so it
                        // becomes 195.3125 KB/s. The float cast before dividing keeps the
                        // fraction.
                        String danwei = "B/s";
                        // 如果这东西 > 1024
                        if (mSpeed > 1024) {
                            mSpeed = mSpeed / 1024;
                            danwei = "KB/s";
                        } else if (mSpeed > 1024 && mSpeed < 1024 * 1024) {
                            mSpeed = mSpeed / (1024 * 1024);
                            danwei = "MB/s";
                        } else if (mSpeed > 1024 * 1024 && mSpeed < 1024 * 1024 * 1024) {
                            mSpeed = mSpeed / (1024 * 1024 * 1024);
                            danwei = "GB/s";
                        }
                        // 这次的长度作为下一次的开始
                        mOldDownloadedLen = downloadedLen;
                        // 这次的结束（也就是停止）的时间
                        mOldTime = nowTime;

                        // Stored as text with the unit appended, and getView shows it unchanged.
                        downloadInfo.setSpeed(mSpeed+danwei);

                        notifyAdapter(downloadInfo);
                    }
                }
            }
        });
        
    }


    /**
     * The list is only changed inside mHandler, so callbacks merely package the info whatever
     * thread they arrive on.
     */
    private void notifyAdapter(DownloaderObject.DownloadInformation downloadInfo) {
        Message msg = new Message();
        msg.what = MSG_UPDATE_DOWNLOAD_LIST;
        // getData creates an empty Bundle when none is set, so putSerializable always has a
        // target.
        Bundle data = msg.getData();
        data.putSerializable("extra", downloadInfo);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private static final int MSG_UPDATE_DOWNLOAD_LIST = 1;

    /**
     * Created with no Looper argument while the activity is built, so messages are handled on that
     * thread's looper.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_DOWNLOAD_LIST:
                Bundle data = msg.getData();
                DownloaderObject.DownloadInformation serializable = (DownloaderObject.DownloadInformation) data
                        .getSerializable("extra");

                // Replaces the entry with the same task id; a task not yet in the list is not
                // added.
                adapter.updateItem(serializable);

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.download_btn) {
                // The position comes from the tag set in getView, so it indexes the adapter's
                // current list.
                int index = (Integer) v.getTag();
                DownloaderObject.DownloadInformation downloadObj = (DownloadInformation) adapter.getItem(index);
                // Downloading or waiting tasks are paused and paused or failed ones resumed; the
                // row status changes before the downloader is called, and finished tasks are
                // ignored.
                switch (downloadObj.getDownloadStatus()) {
                case STATUS_DOWNLOADING:
                case STATUS_WAIT:
                    adapter.changeDownloadStatus(index, FileDownloader.OnDownloadListener.DownloadStatus.STATUS_PAUSE);
                    downloader.pause(downloadObj.getTaskId());
                    break;
                case STATUS_PAUSE:
                case STATUS_ERROR:
                    adapter.changeDownloadStatus(index, FileDownloader.OnDownloadListener.DownloadStatus.STATUS_DOWNLOADING);
                    downloader.resume(DownloaderList.this, downloadObj.getTaskId());
                    break;
                default:
                    break;
                }
            }

        }
    };

    /**
     * Holds DownloadInformation entries in list order; updateItem and changeDownloadStatus build a
     * new list, assign it and then call notifyDataSetChanged.
     */
    private class DownloadControlAdapter extends BaseAdapter {

        private List<DownloaderObject.DownloadInformation> items;
        private Context context;
        private OnClickListener clickListener;

        public DownloadControlAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<DownloaderObject.DownloadInformation>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not follow a task when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled: a view is inflated only when none is offered, and the Holder in
            // its tag saves repeated findViewById lookups.
            if (view == null) {
                holder = new Holder();
                LayoutInflater inflator = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.donwload_control_item, null);
                holder.name = (TextView) view.findViewById(R.id.download_file_name);
                holder.status = (TextView) view.findViewById(R.id.download_status);
                holder.source = (TextView) view.findViewById(R.id.download_source);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
                holder.control = (ImageView) view.findViewById(R.id.download_btn);
                holder.download = (TextView) view.findViewById(R.id.download_download);
                holder.speed = (TextView) view.findViewById(R.id.download_speed);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            DownloaderObject.DownloadInformation downloadInfo = items.get(position);
            holder.name.setText(downloadInfo.getFileName());
            holder.source.setText(downloadInfo.getDownPath());

            // Max and progress use the same byte counts as the speed calculation, so the bar shows
            // the downloaded fraction of the file.
            holder.progressBar.setMax(downloadInfo.getFileSize());
            holder.progressBar.setProgress(downloadInfo.getTaskDownloaded());
            holder.control.setOnClickListener(clickListener);
            // The tag is reset on every bind because recycled views move between positions.
            holder.control.setTag(position);

            holder.status.setText(downloadInfo.getDownloadStatus().getContent());
            holder.download.setText(downloadInfo.getTaskDownloaded()+"/"+downloadInfo.getFileSize());
            holder.speed.setText(downloadInfo.getSpeed());
            // Visibility is restored first, since a recycled view may have been hidden while it
            // showed a finished task.
            holder.control.setVisibility(View.VISIBLE);
            holder.speed.setVisibility(View.VISIBLE);
            switch (downloadInfo.getDownloadStatus()) {
            case STATUS_DOWNLOADING:
                holder.control.setImageResource(R.drawable.btn_download_pause_selector);
                break;
            case STATUS_PAUSE:
            case STATUS_ERROR:
                holder.control.setImageResource(R.drawable.btn_download_start_selector);
                break;
            case STATUS_DONE:
                holder.control.setVisibility(View.GONE);
                holder.speed.setVisibility(View.GONE);
                break;
            default:
                break;
            }
            return view;
        }

        public void clearItems() {
            if (items == null) {
                items = new ArrayList<DownloaderObject.DownloadInformation>();
            }
            items.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Replaces rather than appends: existing entries are cleared before the given list is
         * copied in.
         */
        public void addItems(List<DownloaderObject.DownloadInformation> items) {
            if (this.items == null) {
                this.items = new ArrayList<DownloadInformation>();
            }
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        public void clearItem(int position) {
            // Positions at or past the end are ignored.
            if (items.size() > position) {
                items.remove(position);
            }
        }

        public void setOnClickListener(OnClickListener l) {
            this.clickListener = l;
        }

        class Holder {
            TextView name;
            TextView status;
            TextView source;
            TextView download;
            ImageView control;
            ProgressBar progressBar;
            TextView speed;
        }

        
        
        /**
         * 
         * TODO 确定是否需要去重，可以判断转递什么
         * 
         */
        public void addItem(DownloadInformation downloadInformation) {
            // Appends without checking for a duplicate task id and without calling
            // notifyDataSetChanged.
            this.items.add(downloadInformation);
        }

        public void updateItem(DownloadInformation downloadInfo) {
            List<DownloadInformation> temp = new ArrayList<DownloadInformation>();
            for (DownloadInformation downloadInformation : items) {
                // Every entry whose task id matches is replaced by the new object; all others are
                // kept in place.
                if (downloadInformation.getTaskId() == downloadInfo.getTaskId()) {
                    temp.add(downloadInfo);
                } else {
                    temp.add(downloadInformation);
                }
            }
            items = temp;

            this.notifyDataSetChanged();
        }

        public void changeDownloadStatus(int index, FileDownloader.OnDownloadListener.DownloadStatus downloadStatus) {
            List<DownloadInformation> temp = new ArrayList<DownloadInformation>();
            int i = 0;
            for (DownloadInformation downloadInformation : items) {
                // Only the entry at index has its status set, on the same object; an index out of
                // range changes nothing.
                if (i == index) {
                    downloadInformation.setDownloadStatus(downloadStatus);
                }
                temp.add(downloadInformation);
                i++;
            }
            items = temp;

            this.notifyDataSetChanged();
        }
    }

}
