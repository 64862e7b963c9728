package com.jalrodex.xiaomajni.jni;

import com.jalrodex.xiaomajni.bean.Voice;

public class Jni {

	static {
		// Runs once when the class is initialized; if the library cannot be loaded, loadLibrary
		// throws UnsatisfiedLinkError and neither native method can be called.
		System.loadLibrary("Xiaomajni");
	}

	public native double getVersion();

	/**
	 * java想要调用c++代码，需要在java中声明一个native方法，且要用native修饰。native修饰的方法不允许方
	 * 法体存在，所以后面使用分号结束
	 * 
	 * @param filePath
	 *            待打分音频路径
	 * @param hmmPath
	 *            训练好的hmms文件路径
	 * @param marksPath
	 *            标志点路径
	 * @param questionId
	 *            当前题目id
	 * @return 包快评分结果和枚举值的对象
	 */
	public native Voice scoreVideo(String filePath, String hmmPath,
			String marksPath, String questionId);
}
