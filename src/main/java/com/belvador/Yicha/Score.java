/*
 * Shows one exam result passed in through the launching Intent, then, after a delay, pops a toast
 * chosen by the total score. onCreate splits the "score" extra into seven comma-separated fields,
 * fills the text views and parses the total into score_int. A background thread sleeps five
 * seconds, picks one of three message codes from that total and posts it to myMessageHandler,
 * which shows the toast on the main thread. The return button opens Yicha and finishes; the Back
 * key asks for confirmation before finishing.
 */
package com.belvador.Yicha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Score extends Activity {
	/**
	 * What-codes sent from the worker thread to myMessageHandler; they only need to be distinct.
	 */
	protected static final int MSG_FAILURE = 0x108;
	protected static final int MSG_GOOD = 0x109;
	protected static final int MSG_BEST = 0x110;

	TextView nameTextView=null;
	TextView schoolTextView=null;
	TextView typeTextView=null;
	TextView idTextView=null;
	TextView scoreTextView=null;
	
	TextView hearingTextView=null; 
	TextView readingTextView=null;
	TextView generalTextView=null;
	TextView writingTextView=null;
	
	/**
	 * Total score set in onCreate and read by the worker thread after its sleep.
	 */
	int score_int = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score);
		
		nameTextView=findViewById(R.id.nameTextView);
		schoolTextView=findViewById(R.id.schoolTextView);
		typeTextView=findViewById(R.id.typeTextView);
		idTextView=findViewById(R.id.idTextView);
		scoreTextView=findViewById(R.id.scoreTextView);
		hearingTextView=findViewById(R.id.hearingTextView);
		readingTextView=findViewById(R.id.readingTextView);
		generalTextView=findViewById(R.id.generalTextView);
		writingTextView=findViewById(R.id.writingTextView);
		
        Intent intent = getIntent();

        String mLine = intent.getStringExtra("score");
        String type = intent.getStringExtra("type");
        String id = intent.getStringExtra("id");
		// comma-separated: hearing, reading, general, writing, total, school, name
		String[] fields = mLine.split(",");
		
		nameTextView.setText(fields[6]);
		schoolTextView.setText(fields[5]);
		scoreTextView.setText(fields[4]);
		
		typeTextView.setText(type);
		hearingTextView.setText(fields[0]);
		readingTextView.setText(fields[1]);
		generalTextView.setText(fields[2]);
		writingTextView.setText(fields[3]);
		
		idTextView.setText(id);

		// fields[4] must be an integer string or parseInt throws NumberFormatException; a line
		// with fewer than seven fields already fails above with ArrayIndexOutOfBoundsException.
		score_int = Integer.parseInt(fields[4]);
		
		
		// The delay runs off the main thread so the screen stays responsive, and the result is
		// handed back through the handler because the toast is UI work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					// Bands: below 425 fails, 425 to 519 passes, 520 and up is best; for example
					// 425 fails the first test and passes the second, giving MSG_GOOD.
					if(score_int < 425){
						Message msg = new Message();
						msg.what = MSG_FAILURE;
						myMessageHandler.sendMessage(msg);
					}else if(score_int < 520){
						Message msg = new Message();
						msg.what = MSG_GOOD;
						myMessageHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = MSG_BEST;
						myMessageHandler.sendMessage(msg);
					}
						
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

        Button button_return = findViewById(R.id.returnButton);
		button_return.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Starts a fresh Yicha screen instead of relying on the back stack; finish then
				// removes this one.
				intent.setClass(Score.this, Yicha.class);
				startActivity(intent);
                finish();
			}			
		});
	  
	}
    
	/**
	 * Built during activity construction on the main thread, so this no-argument Handler delivers
	 * there; unknown what-codes show nothing.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case MSG_FAILURE:  
            	DisplayToast("你的考试没通过，再接再厉！");
                break;  
            case MSG_GOOD:  
            	DisplayToast("恭喜，你考试通过了！");
                break;
            case MSG_BEST:   
            	DisplayToast("你考的太棒了！");
                break;  
            }  
            super.handleMessage(msg);  
        }  
	};
 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is consumed by returning true, so the activity closes only through the dialog's
		// positive button; the negative button just dismisses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出系统？")
				.setNegativeButton("取消", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Score.this.finish();
					}
				}).create();
			dialog.show();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Long-duration toast shown in this activity's context.
	 */
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}
}
