package com.dortetor.mainsupport.core.net.download;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.download.FileDownloader.OnDownloadListener.DownloadStatus;

import java.io.Serializable;
import java.util.ArrayList;

@NeedStore(name="download_info")
public class DownloaderObject extends DomainObject {
	
	/**
	 * Groups the thread rows of one task. DownloaderDao also derives new task ids from it.
	 */
	@NeedStore(name = "task_id")
	private int taskId;
	@NeedStore(name = "thread_id")
	private int threadId;
	@NeedStore(name = "down_path")
	private String downPath;
	@NeedStore(name = "thread_downloaded")
	private int threadDownloaded;
	/**
	 * Size of the whole file, repeated in every thread row of the task.
	 */
	@NeedStore(name = "file_size")
	private int fileSize;
	@NeedStore(name = "thread_size")
	private int threadSize;
	@NeedStore(name = "file_name")
	private String fileName;
	@NeedStore(name = "file_path")
	private String filePath;
	@NeedStore(name = "download_status")
	private DownloadStatus downloadStatus;

	public int getThreadSize() {
		return threadSize;
	}

	public void setThreadSize(int threadSize) {
		this.threadSize = threadSize;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public int getThreadDownloaded() {
		return threadDownloaded;
	}

	public void setThreadDownloaded(int threadDownloaded) {
		this.threadDownloaded = threadDownloaded;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	
	/**
	 * Header fields come from the first row only, so every row passed in must belong to the same
	 * task. The downloaded count is the sum over all rows: threads at 300, 200 and 0 give 500. An
	 * empty list returns a summary with default values, task id 0 and null strings.
	 */
	public static DownloadInformation toDownloadInformation(
			ArrayList<DownloaderObject> taskInfo) {
		DownloadInformation information;
		if (taskInfo.size() == 0) {
			information = new DownloadInformation();

		} else {
			information = new DownloadInformation();
			information.setTaskId(taskInfo.get(0).getTaskId());
			information.setFileName(taskInfo.get(0).getFileName());
			information.setFilePath(taskInfo.get(0).getFilePath());
			information.setFileSize(taskInfo.get(0).getFileSize());
			information.setDownloadStatus(taskInfo.get(0).getDownloadStatus());
			information.setDownPath(taskInfo.get(0).getDownPath());
			int taskDownloaded = 0;
			for (DownloaderObject item : taskInfo) {
				taskDownloaded += item.getThreadDownloaded();
			}
			information.setTaskDownloaded(taskDownloaded);
		}
		return information;
	}

	public static class DownloadInformation implements Serializable{
		private int taskId;
		private int taskDownloaded;
		private int fileSize;
		private String fileName;
		private String filePath;
		private DownloadStatus downloadStatus;
		private String downPath;
		private String speed;

		public int getTaskId() {
			return taskId;
		}

		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getDownPath() {
			return downPath;
		}

		public void setDownPath(String downPath) {
			this.downPath = downPath;
		}

		public int getTaskDownloaded() {
			return taskDownloaded;
		}

		public void setTaskDownloaded(int taskDownloaded) {
			this.taskDownloaded = taskDownloaded;
		}

		public int getFileSize() {
			return fileSize;
		}

		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public DownloadStatus getDownloadStatus() {
			return downloadStatus;
		}

		public void setDownloadStatus(DownloadStatus downloadStatus) {
			this.downloadStatus = downloadStatus;
		}

	}
}
