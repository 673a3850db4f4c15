/*
 * Converts single characters or strings to lowercase letters or pinyin syllables by reading fixed
 * six-byte records from a table file. The static initializer copies that table from a raw resource
 * into the app files directory the first time the class loads, so it is in place before either
 * lookup runs. Both toPinyin methods open the file read-only, seek to 6 times the distance from
 * '一', and trim the six bytes read. The string version joins syllables with spaces, while letters
 * are appended without one.
 */
package com.dortetor.mainsupport.core.utils;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 拼音工具类
 */
public final class PinyinUtil {

	static File file;

	static {
		file = new File(GlobalApp.getContext().getFilesDir()
				.getAbsolutePath()
				+ "/pinyin");
		// 首次使用时把拼音表从raw资源复制到应用目录
		if (!file.exists()) {
			InputStream is = null;
			OutputStream fos = null;
			try {
				file.createNewFile();
				is = GlobalApp.getContext().getResources().openRawResource(R.raw.pinyin);
				// The whole resource goes into one array sized by available() and is written out
				// in a single write.
				byte[] buffer = new byte[is.available()];
				is.read(buffer, 0, is.available());
				fos = new FileOutputStream(file);
				fos.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 如果传入一个汉字, 就返回这个汉字的拼音; 如果是字母, 就返回小写字母; 读取失败或其他字符返回null
	 */
	public static String toPinyin(char hanzi) {
		if (hanzi >= 65 && hanzi <= 90) {
			return String.valueOf((char) (hanzi + 32));
		} else if (hanzi >= 97 && hanzi <= 122) {
			return String.valueOf(hanzi);
		} else if(hanzi==12295){//如果是汉字中的〇,返回ling
			return "ling";
		}else if(hanzi>=4 && hanzi<=40869){
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "r");
				// 拼音表中每个汉字占6个字节, 从'一'开始
				long offset = 6 * (hanzi - '一');
				raf.seek(offset);
				byte[] bys = new byte[6];
				raf.read(bys);

				// trim strips characters at or below space on both ends of the six-byte record.
				return new String(bys).trim();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (raf != null)
					try {
						raf.close();
					} catch (IOException e) {
					}
			}
		}
		return null;
	}

	public static String toPinyin(String hanzi) {
		
		// A null argument throws NullPointerException here; characters outside every branch below,
		// such as digits or punctuation, are dropped.
		hanzi = hanzi.trim();
		StringBuilder sb = new StringBuilder("");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			for (int i = 0; i < hanzi.length(); i++) {
				char hanzi_=hanzi.charAt(i);
				
				if (hanzi_ >= 65 && hanzi_ <= 90) {   // 如果是大写, 就转成小写输出
					sb.append((char) (hanzi_ + 32));
				} else if (hanzi_ >= 97 && hanzi_ <= 122) { // 如果是小写的字母, 输出
					sb.append(hanzi_);
				} else if(hanzi_==12295){// 汉字中的〇, 输出ling
					sb.append("ling").append(' ');
					continue;
				}else if(hanzi_>=4 && hanzi_<=40869){
					long offset = 6 * (hanzi_ - '一');
					// Skips in-range characters below '一' instead of letting seek fail and end the
					// whole loop.
					if(offset>=0){
					raf.seek(offset);
					byte[] bys = new byte[6];
					raf.read(bys);
					
					sb.append(new String(bys).trim()).append(' ');
					}
				}
				
			}
		} catch (IOException e) {
		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (IOException e) {
				}
		}
		
		// If an IOException stops the loop, whatever was built up to that point is returned; two
		// Chinese characters come back as two syllables with one space between them.
		return sb.toString().trim();
		
	}

}
