package jp.gr.java_conf.chronochart_g;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import java.io.File;
import java.io.FileOutputStream;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity
{
	private DatabaseReference databaseRef;
	private boolean editFlag = false;
	private String currentMemo;
	private String currentId;
	private FirebaseAuth auth;
	private int bTblMembers;
	private String currentProject;
	private SQLiteDatabase db;
	private int evtMembers;
	private int length;
	private String[] listA;
	private double[] listB;
	private double[] listC;
	private String[] listD;
	private int[] listE;
	private int[] listF;
	private String[] listG;
	private int[] listH;
	private String[] listI;
	private int[] listJ;
	private int[] listK;
	private int[] listL;
	private int[] listM;
	private double[] listN;
	private int[] listO;
	private int[] listP;
	private int[] listQ;
	private int[] listR;
	private int[] listS;
	private String[] listT;
	private String[] listW;
	private String[] listX;
	private String[] listY;
	private int members;
	private ProgressDialog p_Dlg;
	private int result_sub_position;
	private String tName;
	private int todoMembers;
	private String projectMemo = "";
	public class Task_SaveAsNewFile extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			SaveAsNewFile();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if(p_Dlg != null)
			{
				p_Dlg.dismiss();
				p_Dlg = null;
			}
			downloadFlag = false;
			if(modeFlag != 2)
			{
				TextView logo_tv = findViewById(R.id.logo_tv);
				logo_tv.setText(currentProject);
			}
		}
	}
	public class Task_SaveAsFile extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			SaveAsFile();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if(p_Dlg != null)
			{
				p_Dlg.dismiss();
				p_Dlg = null;
			}
			downloadFlag = false;
			if(modeFlag != 2)
			{
				TextView logo_tv = findViewById(R.id.logo_tv);
				logo_tv.setText(currentProject);
			}
		}
	}
	protected void ProjectSaveCloud()
	{
		int i;
		if(members == 0)
		{
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.titleNon))
					.setCancelable(false)
					.setPositiveButton("OK", null)
					.show();
			return;
		}

		Cursor cursor = db.rawQuery("SELECT number,name FROM t_bio;", null);
		bTblMembers = cursor.getCount();
		cursor.moveToFirst();
		listX = new String[bTblMembers];
		listY = new String[bTblMembers];
		listW = new String[bTblMembers + 2];
		for(i = 0; i < bTblMembers; i++)
		{
			listX[i] = cursor.getString(0);
			listY[i] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		listW[0] = getString(R.string.saveCloud);
		listW[1] = getString(R.string.saveAs);
		System.arraycopy(listY, 0, listW, 2, bTblMembers);
		result_sub_position = 0;
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.projectSelect))
				.setCancelable(false)
				.setSingleChoiceItems(listW, result_sub_position,  (dialog, which) -> result_sub_position = which)
				.setPositiveButton(getString(R.string.ok), (dialog, whichButton) ->
				{
					if(result_sub_position == 0)
					{
						if (auth.getCurrentUser() == null)
						{
							Intent intent = new Intent(this, LoginActivity.class);
							startActivity(intent);
						}
						else
						{
							LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
							@SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.dialog_file_send, null);
							EditText editText = view1.findViewById(R.id.file_sender);
							editText.setText(currentMemo);
							new AlertDialog.Builder(MainActivity.this)
									.setTitle(currentProject)
									.setCancelable(false)
									.setView(view1)
									.setPositiveButton(getString(R.string.sendString), (d, which) ->
									{
										String outStr = "";
										int i_var;
										String filename = System.currentTimeMillis() + ".wav";
										// Serialize the project as form-feed separated text
										outStr = "daily\f" + members + "\f";
										for (i_var = 0; i_var < members; i_var++)
										{
											outStr = outStr + listA[i_var] + "\f" + jdnToYyyyMmDdForFile((long) listB[i_var]) + "\f" + jdnToYyyyMmDdForFile((long) listC[i_var]) + "\f"
													+ listD[i_var] + "\f" + listE[i_var] + "\f" + listF[i_var] + "\f" + listG[i_var] + "\f"
													+ listH[i_var] + "\f" + listI[i_var] + "\f" + listJ[i_var] + "\f" + listK[i_var] + "\f"
													+ listL[i_var] + "\f" + listM[i_var] + "\f";
										}
										outStr = outStr + evtMembers + "\f";
										for (i_var = 0; i_var < evtMembers; i_var++)
										{
											outStr = outStr + listO[i_var] + "\f" + listP[i_var] + "\f" + listQ[i_var] + "\f" + listR[i_var] + "\f" + "0\f0\f0\f";
										}
										outStr = outStr + projectMemo + "\f";
										if(todoMembers > 0)
										{
											outStr = outStr + todoMembers + "\f";
											for(i_var = 0; i_var < todoMembers; i_var++)
											{
												if(listN[i_var] == 0.0)
													outStr = outStr + listS[i_var] + "\f" + listT[i_var] + "\f0\f0\f0\f0\f";
												else
													outStr = outStr + listS[i_var] + "\f" + listT[i_var] + "\f" + jdnToYyyyMmDdForFile((long) listN[i_var]) + "\f0\f0\f0\f";
											}
										}
										outStr = outStr + "eof";
										byte[] outBytes = outStr.getBytes();
										outBytes = cipherEncrypt(outBytes, "YOUR_16BYTE_KEY_", "YOUR_16BYTE_KEY_");

										File file = new File(getFilesDir().getPath(), filename);
										if (isExternalStorageWritable())
										{
											try
											{
												FileOutputStream fileOut = new FileOutputStream(file);
												fileOut.write(outBytes);
												fileOut.close();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
										String memo = editText.getText().toString();
										String user_id = currentId;
										if(file.exists())
										{
											FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com");
											StorageReference storageRef = storage.getReference();
											Uri file_uri = Uri.fromFile(file);
											StorageReference riversRef = storageRef.child("waves/" + user_id + ".wav");
											riversRef.putFile(file_uri)
											.addOnFailureListener(exception -> Log.d("zzz", "Upload is failed"))
											.addOnSuccessListener(taskSnapshot ->
											{
												Log.d("zzz", "Upload is success");
												databaseRef = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference("groups");
												String currentDate = String.valueOf(System.currentTimeMillis());
												DatabaseReference memoRef = databaseRef.child(user_id).child("memo");
												memoRef.setValue(memo);
												DatabaseReference dateRef = databaseRef.child(user_id).child("date");
												dateRef.setValue(currentDate);
												editFlag = false;
												Toast.makeText(MainActivity.this, getString(R.string.uploadedMsg), Toast.LENGTH_SHORT).show();
											});
										}
										else
											Toast.makeText(this, getString(R.string.noFileString), Toast.LENGTH_SHORT).show();
									})
									.setNegativeButton(getString(R.string.cancel), (dialog13, whichButton13) ->
									{
									})
									.show();
						}
					}
					else if(result_sub_position == 1)
					{
						LayoutInflater inflater = LayoutInflater.from(this);
						@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.input_bio_name, null);
						EditText editText = view.findViewById(R.id.bio_newname);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.save))
								.setCancelable(false)
								.setView(view)
								.setPositiveButton(getString(R.string.ok), null)
								.setNegativeButton(getString(R.string.cancel), null);
						AlertDialog alertDialog = builder.create();
						alertDialog.setOnShowListener(shownDialog ->
						{
							Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
							positiveButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (editText.getText().toString().equals(""))
									{
										new AlertDialog.Builder(MainActivity.this)
												.setMessage(getString(R.string.titleAsk))
												.setCancelable(false)
												.setPositiveButton("OK", null)
												.show();
									}
									else if (editText.getText().length() > 30)
									{
										new AlertDialog.Builder(MainActivity.this)
												.setMessage(getString(R.string.fileLen))
												.setCancelable(false)
												.setPositiveButton("OK", null)
												.show();
									}
									else
									{
										boolean wrFlag = false;
										for (int i = 0; i < bTblMembers; i++)
										{
											if (editText.getText().toString().equals(listY[i]))
											{
												wrFlag = true;
												break;
											}
										}
										if (wrFlag)
											new AlertDialog.Builder(MainActivity.this)
													.setMessage(getString(R.string.titleExs))
													.setCancelable(false)
													.setPositiveButton("OK", null)
													.show();
										else
										{
											alertDialog.dismiss();
											tName = editText.getText().toString();
											currentProject = tName;
											editFlag = false;
											if (p_Dlg == null)
											{
												p_Dlg = new ProgressDialog(MainActivity.this);
												p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												p_Dlg.setMessage(getString(R.string.updating));
												p_Dlg.show();
												new Task_SaveAsNewFile().execute();
											}
										}
									}
								}
							});
							negativeButton.setOnClickListener(v -> alertDialog.dismiss());
						});
						alertDialog.show();
					}
					else
					{
						new AlertDialog.Builder(this)
							.setTitle(getString(R.string.saveAsk))
							.setCancelable(false)
							.setMessage(listY[result_sub_position - 2])
							.setPositiveButton(getString(R.string.ok), (d, whichb) ->
							{
								tName = "b_table" + listX[result_sub_position - 2];
								currentProject = listY[result_sub_position - 2];
								editFlag = false;
								if(p_Dlg == null)
								{
									p_Dlg = new ProgressDialog(this);
									p_Dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									p_Dlg.setMessage(getString(R.string.updating));
									p_Dlg.show();
									new Task_SaveAsFile().execute();
								}
							})
							.setNegativeButton(getString(R.string.cancel), (d, which) ->
							{
							})
							.show();
					}
				})
				.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) ->
				{
				})
				.show();
	}
}
