/*
 * Drives a five-step microphone level image while recording. mythreadRun starts a background
 * thread that, while status equals 2, sleeps 100 ms, reads the maximum amplitude from RecMicToMp3
 * into voiceValue and sends message 0 to a Handler. The Handler then calls setDialogImageFast,
 * which picks one of the tape images for that level. status must be set to 2 through setStatus
 * before mythreadRun, because the loop ends as soon as status holds any other value. Only the
 * constructor that takes a RecMicToMp3 gives the poll a source; with the MediaRecorder constructor
 * no level is read and the image never changes.
 */
package com.alnoria.toefl.view.activities.correct;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.RecMicToMp3;

public class RecorderAnim {
	private static final String TAG = "RecorderAnim";
	private MediaRecorder mediaRecorder;
	private ImageView xm_pg_rl_iv_record_anim;
	private double voiceValue;
	/**
	 * volatile so that a value written by setStatus on the UI thread is seen by the polling thread
	 * without locking.
	 */
	private volatile int status;
	private Thread recordThread;
	private RecMicToMp3 recMicToMp3;

	public RecorderAnim(MediaRecorder mediaRecorder, ImageView xm_pg_rl_iv_record_anim) {
		super();
		this.mediaRecorder = mediaRecorder;
		this.xm_pg_rl_iv_record_anim = xm_pg_rl_iv_record_anim;
	}

	public RecorderAnim(RecMicToMp3 recMicToMp3, ImageView xm_pg_rl_iv_record_anim) {
		super();
		this.recMicToMp3 = recMicToMp3;
		this.xm_pg_rl_iv_record_anim = xm_pg_rl_iv_record_anim;
	}

	public void mythreadRun() {
		// Each call starts a new thread over the same Runnable, so calling it twice while status
		// is 2 runs two pollers side by side.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	public void setStatus(int myStatus) {
		status = myStatus;
	}

	// Polls the recorder amplitude every 100 ms while status is 2 (recording)
	private Runnable ImgThread = new Runnable() {
		public void run() {
			while (2 == status) {
				try {
					Thread.sleep(100);
					// status is checked again after the sleep, so a stop that arrives during the
					// 100 ms wait skips one last amplitude read and redraw.
					if (2 == status) {
                        if(recMicToMp3 != null) {
                            voiceValue = recMicToMp3.getMaxAmplitude();
                            imgHandle.sendEmptyMessage(0);
                        }
					}

				} catch (InterruptedException e) {
					// An interrupt does not end the loop; only a status other than 2 stops the
					// thread.
					e.printStackTrace();
					System.err.println("");
				}
			}
		}

		// The Handler is created when RecorderAnim itself is built, so the no-argument constructor
		// binds it to that thread's Looper. Image updates therefore run on the constructing
		// thread, which must have a Looper (normally the main thread), and not on the polling
		// thread.
		Handler imgHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
                    setDialogImageFast();
					break;
				}
			}
		};
	};

	/**
	 * Coarser scale for raw amplitudes: below 800 shows image 1, 800 to 1600 image 2, 1600 to 3200
	 * image 3, 3200 to 5000 image 4, and above 5000 image 5. For example, 2500 gives image 3.
	 */
	public void setDialogImage() {
		if (voiceValue < 800.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);

		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);

		} else if (voiceValue > 1600 && voiceValue < 3200) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);

		} else if (voiceValue > 3200 && voiceValue < 5000) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);

		} else if (voiceValue > 5000) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);

		} else if ((voiceValue > 7000 && voiceValue < 10000)
				|| (voiceValue > 10000 && voiceValue < 14000)
				|| (voiceValue > 14000 && voiceValue < 17000)
				|| (voiceValue > 17000 && voiceValue < 20000)
				|| (voiceValue > 20000 && voiceValue < 24000)
				|| (voiceValue > 24000 && voiceValue < 28000)
				|| !(voiceValue > 28000)) {

		}
	}

	/**
	 * Scale used by the poll. Up to 40 shows image 1, 40 to 45 image 2, 45 to 50 image 3, 50 to 65
	 * image 4, and above 65 image 5. For example, 48 gives image 3.
	 */
	public void setDialogImageFast() {
		if (voiceValue <= 40.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);

		} else if (voiceValue > 40.0 && voiceValue <= 45) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);

		} else if (voiceValue > 45 && voiceValue <= 50) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);

		} else if (voiceValue > 50 && voiceValue <= 65) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);

		} else if (voiceValue > 65) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);

		} else if ((voiceValue > 7000 && voiceValue < 10000)
				|| (voiceValue > 10000 && voiceValue < 14000)
				|| (voiceValue > 14000 && voiceValue < 17000)
				|| (voiceValue > 17000 && voiceValue < 20000)
				|| (voiceValue > 20000 && voiceValue < 24000)
				|| (voiceValue > 24000 && voiceValue < 28000)
				|| !(voiceValue > 28000)) {

		}
	}
}
