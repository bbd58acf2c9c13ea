/*
 * Shows a teacher's profile and lets the teacher edit parts of it. onCreate binds the views and
 * calls inti, which posts the stored login user name on a worker thread. A Handler created on the
 * main thread then has showResult fill the header fields, avatar, role panels and class list from
 * the JSON reply. Clicks go through one onClick switch, either to other activities or to dialogs
 * that change the name, change the teacher title or join a class. Each of those three dialogs
 * posts on its own Thread and reads the reply from its own field (nameresult, zcresult, result1)
 * in a Handler.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.adapter.Tea_ZiliaoAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tea_ZiLiao extends Activity implements OnClickListener {
	/**
	 * Raw JSON reply of the profile post, written by the worker thread in inti and parsed by
	 * showResult on the main thread.
	 */
	private String result;
	private ListView Listview;

	private RoundImageView photo;
	private TextView name;
	private TextView school;
	private TextView xuebi;
	private TextView xuefen;
	private TextView zc;
	/**
	 * One map per class from the reply's "banji" array, holding the keys bid, bname, km and type,
	 * and handed to Tea_ZiliaoAdapter.
	 */
	private ArrayList<Map<String, Object>> list;

	private ImageButton Xiu_Name;
	private Button mm_xiugai;
	private Button jiebie_xiugai;

	private RelativeLayout isparent;
	private RelativeLayout isjwzr;
	private RelativeLayout isxz;
	private Button qiehuanpar;
	private Button qiehuanjwzr;
	private Button qiehuanxz;

	private TextView jrbj;
	/**
	 * Reply of the join-class post, reset to null before each request so a failed post is not
	 * mistaken for an earlier reply.
	 */
	public String result1;
	/**
	 * Kept as a field so the Handler in jrbj can close the join-class dialog once the server
	 * answers "1".
	 */
	private Dialog tishi;

	/**
	 * Set each time nullDialog builds its dialog and read by jrbj, so jrbj depends on nullDialog
	 * having run first.
	 */
	private EditText classes;
	private Spinner kemus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_gerenziliao);
		ExitActivity.getInstance().addActivity(this);
		// Starts the screen at the top of the scroll view.
		ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
		sv.smoothScrollTo(0, 0);

		Listview = (ListView) findViewById(R.id.inbanji);
		name = (TextView) findViewById(R.id.name);
		school = (TextView) findViewById(R.id.school);
		xuebi = (TextView) findViewById(R.id.xuebi);
		xuefen = (TextView) findViewById(R.id.xuefen);
		zc = (TextView) findViewById(R.id.zc);
		photo = (RoundImageView) findViewById(R.id.par_touxiang);

		Xiu_Name = (ImageButton) findViewById(R.id.Xiu_Name);
		mm_xiugai = (Button) findViewById(R.id.mm_xiugai);
		jiebie_xiugai = (Button) findViewById(R.id.jibie_xiugai);

		isparent = (RelativeLayout) findViewById(R.id.ispar);
		qiehuanpar = (Button) findViewById(R.id.qiehuan1);
		isjwzr = (RelativeLayout) findViewById(R.id.isjwzr);
		qiehuanjwzr = (Button) findViewById(R.id.qiehuan2);
		isxz = (RelativeLayout) findViewById(R.id.isxz);
		qiehuanxz = (Button) findViewById(R.id.qiehuan3);

		jrbj = (TextView) findViewById(R.id.jrbj);

		photo.setOnClickListener(this);
		Xiu_Name.setOnClickListener(this);
		mm_xiugai.setOnClickListener(this);
		jiebie_xiugai.setOnClickListener(this);

		qiehuanpar.setOnClickListener(this);
		qiehuanjwzr.setOnClickListener(this);
		qiehuanxz.setOnClickListener(this);
		jrbj.setOnClickListener(this);

		// Runs after every view is bound, because showResult writes into these views when the
		// reply arrives.
		inti();

	}

	/**
	 * Starts the profile load: the post runs off the main thread, and the message it sends brings
	 * parsing back to the thread that created the Handler.
	 */
	private void inti() {
		// Created while onCreate runs, so handleMessage runs on the main thread, where the views
		// may be changed.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1 && result != null) {
					try {
						showResult();
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// The user name saved at login under "logininfo" is the only parameter of the
				// profile request.
				String uname = GinsengSharedPerferences.read(Tea_ZiLiao.this,
						"logininfo", "userName");
				map.put("username", uname);
				try {
					result = HttpUrlConnection.doPost("app_tMyziliao.i", map);
				} catch (IOException e) {

					e.printStackTrace();
				}

				// The message is sent whether or not the post succeeded. On an IOException, result
				// keeps whatever it held before, and a null result is not passed to showResult.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Any missing key makes a getString or getJSONArray call throw JSONException. The Handler in
	 * inti catches it and prints it, and views after the failing key keep their previous content.
	 */
	private void showResult() throws JSONException {

		JSONObject jsonObject = new JSONObject(result);

		// 设置头像

		String tphoto = jsonObject.getString("photo");
	
		// A failed load, or a path the loader treats as empty, shows image_load_error instead.
		// Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
		// the four of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_load_error)	
		.showImageOnFail(R.drawable.image_load_error)
		.cacheInMemory(true) 
		.cacheOnDisk(true)			
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
		// The reply holds a relative photo path, which is appended to the base address from
		// HttpUrlConnection.getMyurl().
		ImageLoader.getInstance().displayImage(
				HttpUrlConnection.getMyurl() + tphoto, photo, options);

		name.setText(jsonObject.getString("name"));
		school.setText(jsonObject.getString("school"));
		xuebi.setText(jsonObject.getString("xuebi"));
		xuefen.setText(jsonObject.getString("xuefen"));
		zc.setText(jsonObject.getString("zc"));

		// Each flag shows its panel only when it is exactly the string "1"; any other value hides
		// it. The key "isTeacher" controls the isparent panel.
		String isParent = jsonObject.getString("isTeacher");
		String isJwzr = jsonObject.getString("isJwzr");
		String isXz = jsonObject.getString("isXz");
	
		if (isParent.equals("1")) {
			isparent.setVisibility(View.VISIBLE);
		} else {
			isparent.setVisibility(View.GONE);
		}
		if (isJwzr.equals("1")) {
			isjwzr.setVisibility(View.VISIBLE);
		} else {
			isjwzr.setVisibility(View.GONE);
		}
		if (isXz.equals("1")) {
			isxz.setVisibility(View.VISIBLE);
		} else {
			isxz.setVisibility(View.GONE);
		}

		
		
		// The list is rebuilt on every call rather than appended to. An empty "banji" array gives
		// an empty list and an adapter with no rows.
		list = new ArrayList<Map<String, Object>>();

		JSONArray jsonArray = jsonObject.getJSONArray("banji");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bid", jsonArray.getJSONObject(i).getString("bid"));
			map.put("bname", jsonArray.getJSONObject(i).getString("bname"));
			map.put("km", jsonArray.getJSONObject(i).getString("km"));
			map.put("type", jsonArray.getJSONObject(i).getString("type"));
			list.add(map);
		}

		Tea_ZiliaoAdapter adapter = new Tea_ZiliaoAdapter(list, Tea_ZiLiao.this);
		Listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		// The qiehuan1, qiehuan2 and qiehuan3 buttons sit inside the role panels, so they can only
		// be pressed when showResult has made their panel visible.
		switch (v.getId()) {
		case R.id.qiehuan1:
			Intent intent2 = new Intent(Tea_ZiLiao.this, MainActivity.class);
			startActivity(intent2);
			break;
		case R.id.qiehuan2:
			Intent intent3 = new Intent(Tea_ZiLiao.this,
					Reg_MainActivity.class);
			startActivity(intent3);
			break;
		case R.id.par_touxiang:
			Intent intent1 = new Intent(Tea_ZiLiao.this, Tea_ZiLiao_xgtx.class);
			startActivity(intent1);
			break;
		case R.id.Xiu_Name:
			XiuNamedialog();
			break;
		case R.id.jrbj:
			nullDialog();
			break;
		case R.id.jibie_xiugai:
			jiebieDialog();
			break;
		case R.id.mm_xiugai:
			Intent intent4 = new Intent(Tea_ZiLiao.this,
					Tea_XiuGaiGeRenMM.class);
			startActivity(intent4);
			
			break;
		case R.id.qiehuan3:
			Intent intent = new Intent(Tea_ZiLiao.this,
					EducationMaMainActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Label of the last selected title radio button. The field is not cleared between dialog
	 * openings, so confirming a reopened dialog without a new selection sends the earlier choice.
	 */
	private String zcname;
	private String zcresult;

	/**
	 * Builds the title dialog: the dialog is shown first, then its window gets the custom layout,
	 * and views are looked up in that window.
	 */
	private void jiebieDialog() {

		final AlertDialog jibiedialog = new AlertDialog.Builder(this).create();
		jibiedialog.show();
		Window window = jibiedialog.getWindow();
		window.setContentView(R.layout.tea_teajibie);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		RadioGroup tea_jibie = (RadioGroup) window.findViewById(R.id.tea_jibie);
		final RadioButton putong = (RadioButton) window
				.findViewById(R.id.radiobutton1);
		final RadioButton gugan = (RadioButton) window
				.findViewById(R.id.radiobutton2);

		tea_jibie.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// The radio button's visible label is what gets sent as the new title and later
				// shown in zc.
				if (checkId == putong.getId()) {
					zcname = putong.getText().toString();
				} else if (checkId == gugan.getId()) {
					zcname = gugan.getText().toString();
				}
			}
		});

		Button jibie_ok = (Button) window.findViewById(R.id.teajibie_ok);
		Button jibie_cancel = (Button) window.findViewById(R.id.teajibie_cancel);

		jibie_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing has been selected yet on this screen, so no request is made.
				if (zcname == null || zcname.equals("")) {
					Toast.makeText(Tea_ZiLiao.this, "请选择教师职称！",
							Toast.LENGTH_LONG).show();
				} else {
				
					final Map<String, Object> map2 = new HashMap<String, Object>();
					String uname = GinsengSharedPerferences.read(
							Tea_ZiLiao.this, "logininfo", "userName");
					map2.put("username", uname);
					map2.put("name", zcname);


					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								try {
									// Only "0" and "1" are handled; any other reply leaves the
									// dialog open without a message. A null zcresult throws here
									// and is reported as a server connection failure.
									if (zcresult.equals("0")) {
										Toast.makeText(Tea_ZiLiao.this,
												"修改失败！", Toast.LENGTH_LONG)
												.show();
									} else if (zcresult.equals("1")) {
										Toast.makeText(Tea_ZiLiao.this,
												"修改成功！", Toast.LENGTH_LONG)
												.show();
										jibiedialog.cancel();

										zc.setText(zcname);

									}

								} catch (Exception e) {
									Toast.makeText(Tea_ZiLiao.this,
											"连接服务器失败！", Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					};

					new Thread() {
						public void run() {
							// Cleared before the post so that an exception, which is swallowed
							// below, reaches the Handler as null.
							zcresult = null;
							try {
								zcresult = HttpUrlConnection.doPost(
										"app_changeJszc.i", map2);
							} catch (Exception e) {
							}
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					}.start();

				}
			}
		});

		jibie_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jibiedialog.cancel();
			}
		});

	}

	private String nameresult;

	/**
	 * Builds the name dialog, with the soft keyboard shown, and checks the input before posting
	 * it.
	 */
	private void XiuNamedialog() {
		final AlertDialog XiuNamedialog = new AlertDialog.Builder(this).create();

		XiuNamedialog.show();
		Window XiuName = XiuNamedialog.getWindow();
		XiuName.setContentView(R.layout.tea_namexiugai);
		XiuName.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		XiuName.setWindowAnimations(R.style.Dialog);
		// Clearing these flags lets the dialog's EditText take focus and open the soft keyboard,
		// which the next line asks to show.
		XiuName.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		XiuName.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		final EditText xgname = (EditText) XiuName.findViewById(R.id.name);

		Button XiuName_0k = (Button) XiuName.findViewById(R.id.XiuName_ok);
		XiuName_0k.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String text = xgname.getText().toString();
				// The prompt text counts as empty input, the same as a blank field.
				if (text.equals("") || text.equals("请输入姓名")) {
					Toast.makeText(Tea_ZiLiao.this, "名字不能为空！",
							Toast.LENGTH_LONG).show();
				} else {

					// The pattern only accepts characters from U+4E00 to U+9FA5, so letters,
					// digits and spaces fail. It would also match an empty string, but that case
					// was rejected above.
					String regex = "[\u4e00-\u9fa5]*";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(text);
					if (!m.matches()) {
						Toast.makeText(Tea_ZiLiao.this, "请输入中文!",
								Toast.LENGTH_SHORT).show();
					} else {
						// Accepts 2 to 4 characters. For example, a 2-character name is sent,
						// while a 1-character or 5-character name only shows a toast.
						if (text.length() < 2) {
							Toast.makeText(Tea_ZiLiao.this, "请输入2-4位中文名字!",
									Toast.LENGTH_LONG).show();
						} else if (text.length() > 4) {
							Toast.makeText(Tea_ZiLiao.this, "请输入2-4位中文名字!",
									Toast.LENGTH_LONG).show();
						} else {

							final Map<String, Object> map2 = new HashMap<String, Object>();
							String uname = GinsengSharedPerferences.read(
									Tea_ZiLiao.this, "logininfo", "userName");
							map2.put("username", uname);
							map2.put("name", xgname.getText().toString().trim());


							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									if (msg.what == 1) {
										try {
											if (nameresult.equals("0")) {
												Toast.makeText(
														Tea_ZiLiao.this,
														"修改失败！",
														Toast.LENGTH_LONG).show();
											} else if (nameresult.equals("1")) {
												Toast.makeText(
														Tea_ZiLiao.this,
														"修改成功！",
														Toast.LENGTH_LONG)
														.show();
												XiuNamedialog.cancel();

												// On success the header shows the new name, and the
												// trimmed name is also saved under "name" in the
												// "logininfo" preferences.
												name.setText(text);
												Map<String, Object> map2 = new HashMap<String, Object>();
												map2.put("name",xgname.getText().toString().trim());
												GinsengSharedPerferences.write(Tea_ZiLiao.this,
														"logininfo", map2);
											}

										} catch (Exception e) {
											Toast.makeText(Tea_ZiLiao.this,
													"连接服务器失败！",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							};

							new Thread() {
								public void run() {
									// Cleared before the post so that a failed request reaches the
									// Handler as null and shows the connection-failure toast.
									nameresult = null;
									try {
										nameresult = HttpUrlConnection.doPost(
												"app_changeName.i", map2);

									} catch (Exception e) {
									}
									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								}
							}.start();

						}
					}

				}

			}

		});

		Button XiuName_cancel = (Button) XiuName
				.findViewById(R.id.XiuName_cancel);
		XiuName_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XiuNamedialog.cancel();

			}
		});

	}

	/**
	 * Returns to Tea_MainActivity the same way as onBackPressed.
	 */
	public void stu_fanhuizhuye(View view) {
		Intent intent = new Intent(Tea_ZiLiao.this, Tea_MainActivity.class);
		// If Tea_MainActivity is already in the task, the activities above it are finished instead
		// of a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Tea_ZiLiao.this, Tea_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Builds the join-class dialog, which takes a class code and a subject, and stores its views
	 * in fields for jrbj.
	 */
	private void nullDialog() {

		tishi = new AlertDialog.Builder(this).create();
		tishi.show();
		Window window = tishi.getWindow();
		window.setWindowAnimations(R.style.Dialog);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager.LayoutParams lp = tishi.getWindow().getAttributes();
		WindowManager wmManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Width is 80% of the display width, so a 1080-pixel-wide display gives an 864-pixel
		// dialog.
		lp.width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		lp.height = LayoutParams.WRAP_CONTENT;
		tishi.getWindow().setAttributes(lp);

		// The layout is applied after the size, and the views are looked up only after this call.
		window.setContentView(R.layout.tea_dialog_jrbj);
		window.setWindowAnimations(R.style.Dialog);
		classes = (EditText) window.findViewById(R.id.classCode);
		kemus = (Spinner) window.findViewById(R.id.kemu);
		Button queding = (Button) window.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jrbj();

			}
		});
		Button quxiao = (Button) window.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tishi.cancel();
			}
		});

	}

	/**
	 * Sends the typed class code and the selected subject. The reply is handled with message code
	 * 2, which matches the check in this Handler.
	 */
	public void jrbj() {

		// A code made only of spaces is rejected as well, because the text is trimmed first.
		if ("".equals(classes.getText().toString().trim())) {
			Toast.makeText(Tea_ZiLiao.this, "班级编号不能为空！",
					Toast.LENGTH_LONG).show();
		} else {

			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Replies: "1" closes the entry dialog and shows a confirmation; "2" means
					// already the teacher of this class and subject; "4" means a bad class code;
					// anything else shows a send failure. A null result1 throws, is printed and
					// also shows a send failure.
					if (msg.what == 2) {
						try {
							if (result1.equals("1")) {
								tishi.cancel();
								mymsgdialog();
							} else if (result1.equals("2")) {
								Toast.makeText(Tea_ZiLiao.this,"您已是该班级该科目老师，无需重复加入!",
										Toast.LENGTH_LONG).show();
							} else if (result1.equals("4")) {
								Toast.makeText(Tea_ZiLiao.this, "该班级编号有误！",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Tea_ZiLiao.this, "发送失败！",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(Tea_ZiLiao.this, "发送失败！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			};

			new Thread() {
				public void run() {

					Map<String, Object> map = new HashMap<String, Object>();
					String uname = GinsengSharedPerferences.read(
							Tea_ZiLiao.this, "logininfo", "userName");
					map.put("username", uname);
					String url;
					map.put("classCode", classes.getText().toString().trim());
					// The subject is sent as the text of the Spinner's current item.
					map.put("kemu", kemus.getSelectedItem().toString());
					url = "app_addbanjiyanzheng.i";
					// Reset so that an IOException leaves null, which the Handler reports as a
					// send failure.
					result1 = null;
					try {
						result1 = HttpUrlConnection.doPost(url, map);

					} catch (IOException e) {

						e.printStackTrace();
					}

					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}.start();

		}
	}

	/**
	 * Shows the confirmation opened after a successful join. Its only button closes it.
	 */
	public void mymsgdialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		LayoutParams params = alertDialog.getWindow().getAttributes();
		// The size is set in fixed pixels, 500 by 255, before the content view is set.
		params.width = 500;
		params.height = 255;
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.stu_msgdialog);
		Button bt_ok = (Button) window.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
}
