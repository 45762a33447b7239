/*
 * Takes an admission number and a name, queries the score service over HTTP on a worker thread,
 * and passes the outcome back as one of three message codes to a Handler on the main thread. For a
 * found score the handler opens Score with the reply line, the checked radio button's label and
 * the id, then finishes; an empty reply or any exception gives a toast instead. The worker reads
 * only the captured strings and the address, and all view work stays in the handler.
 */
package com.belvador.Yicha;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Yicha extends Activity {
	/**
	 * Values for Message.what, set by the worker and switched on by the handler; any other value
	 * falls through the switch.
	 */
	protected static final int MSG_SCORE = 0x101;
	protected static final int MSG_NONE = 0x102;
	protected static final int MSG_ERROR = 0x103;

	// 成绩查询服务的地址
	String address = "http://localhost:8080/score";

	/**
	 * Package-visible, like address; YichaTest sets, reads and clicks these directly.
	 */
	RadioGroup radioGroup=null;
	EditText numEditText=null;
	EditText nameEditText=null;
	Button searchButton=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, or they return null.
		setContentView(R.layout.main);

		radioGroup=findViewById(R.id.RadioGroup01);
		numEditText=findViewById(R.id.numEditText);
		nameEditText=findViewById(R.id.nameEditText);
		searchButton=findViewById(R.id.search_Button);

		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Read on the UI thread into finals so the worker never touches the views;
				// whitespace-only input passes the empty check.
				final String id = numEditText.getText().toString();
				final String name = nameEditText.getText().toString();
				if(id.length() == 0 || name.length() == 0){
					DisplayToast("请输入准考证号和姓名！");
					return;
				}
				// 在后台线程查询，结果交给Handler
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// Encoding both values as UTF-8 keeps Chinese names and characters
							// such as & or = from breaking the query.
							URL url = new URL(address + "?id=" + URLEncoder.encode(id, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8"));
							BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
							// Only the first line of the reply is used; an empty body gives null.
							String line = reader.readLine();
							reader.close();
							if(line == null || line.length() == 0){
								msg.what = MSG_NONE;
							}else{
								msg.what = MSG_SCORE;
								// The id travels with the line because the handler cannot see this
								// local.
								msg.obj = new String[]{line, id};
							}
						} catch (Exception e) {
							// Connection failures and read errors all end here, and the message is
							// still sent.
							msg.what = MSG_ERROR;
						}
						myMessageHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so startActivity and toasts are allowed here.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCORE:
				String[] result = (String[])msg.obj;
				// Needs a checked button; with none the ID is -1 and the lookup gives null. The
				// layout checks RadioButton1 by default.
				RadioButton typeButton = findViewById(radioGroup.getCheckedRadioButtonId());
				Intent intent = new Intent();
				intent.setClass(Yicha.this, Score.class);
				intent.putExtra("score", result[0]);
				intent.putExtra("type", typeButton.getText().toString());
				intent.putExtra("id", result[1]);
				startActivity(intent);
				// Finishing keeps Back in Score from landing here; Score's return button starts a
				// new Yicha.
				finish();
				break;
			case MSG_NONE:
				DisplayToast("没有查到你的成绩！");
				break;
			case MSG_ERROR:
				DisplayToast("无法连接成绩查询服务！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}
}
