package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.achartengine.GraphicalView;

public class MainActivity extends AppCompatActivity {

    /**
     * チャートを表示するために必要な変数
     */
    private GraphicalView mChartView;
    private Context mContext;
    private Bitmap mBmp;

    /**
     * 表示システム
     */
    private DirectionDialog directionDialog;

    /**
     * カスタムプログレスダイアログ
     */
    private class CustomProgressDialog extends Dialog {

        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * 処理中ダイアログ
     */
    private CustomProgressDialog waitDialog;

    private ProgressDialog p_Dlg;

    boolean downloadFlag = false;

    private int modeFlag;
    private int length;

    private boolean playActive;
    private boolean playFlag;

    private String currentProject;

    public class Task_SaveAsFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsFile();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            // downloadFlag goes back to false whether or not a dialog was showing.
            downloadFlag = false;

            // When modeFlag is 2, the logo text is left as it is.
            if(modeFlag != 2) {
                TextView logotv = (TextView)findViewById(R.id.logo_tv);
                logotv.setText(currentProject);
            }
        }
    }

    public class Task_SaveAsNewFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            SaveAsNewFile();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }
            downloadFlag = false;

            if(modeFlag != 2) {
                TextView logotv = (TextView)findViewById(R.id.logo_tv);
                logotv.setText(currentProject);
            }
        }
    }

    public class Task_Full_Update extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            //初期化
            mBmp = getViewBitmap(mChartView);

            LinearLayout layout = (LinearLayout)findViewById(R.id.chart);
            ImageView image = new ImageView(MainActivity.this);

            image.setImageBitmap(mBmp);

            // The snapshot is appended first and the old chart at index 0 is removed after it.
            // This leaves the snapshot at index 0.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mChartView = null;
            layout.removeViewAt(0);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            FullUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            // The snapshot added in onPreExecute was removed just above, before the chart is
            // rebuilt.
            mChartCreate();

            // The PDF task starts only after the chart has been rebuilt on the UI thread.
            Task_PDF task = new Task_PDF();
            task.execute();
        }
    }

    public class Task_Range_Update extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            //初期化
            mBmp = getViewBitmap(mChartView);

            LinearLayout layout = (LinearLayout)findViewById(R.id.chart);
            ImageView image = new ImageView(MainActivity.this);

            image.setImageBitmap(mBmp);

            // Same swap as the full update: the snapshot ends up at index 0 and stands in for the
            // chart until onPostExecute.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mChartView = null;
            layout.removeViewAt(0);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                // The field is nulled after dismissing so a later task finds no dialog to close
                // again.
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    public class Task_Event_New extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            EventOrganize();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }

            // This task takes no snapshot, so the old chart itself stays at index 0 until it is
            // removed here.
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();
        }
    }

    public class Task_Switch extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            BioViewBack();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if(directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // BioViewTop and AdjustY run only while playFlag is false. Once it is set on this
            // background thread, later runs go straight to RangeUpdate.
            if(!playFlag) {
                BioViewTop();
                AdjustY();
                playFlag = true;
            }

            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();
        }
    }

    public class Task_AdjustY_Reverse extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            AdjustY_Reverse();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if(directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    public class Task_AdjustY_Low extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            AdjustY_Low();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if(directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }
    public class Task_AdjustY_Reverse_Low extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            AdjustY_Reverse_Low();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if(directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    public class Task_AdjustY_Now extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            AdjustY_Now();
            RangeUpdate();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mChartView = null;
            ((LinearLayout)findViewById(R.id.chart)).removeViewAt(0);

            mChartCreate();

            // 処理中ダイアログがある場合
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if(directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    private class DirectionDialog extends Dialog {

        public DirectionDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.direction);

            TextView up = findViewById(R.id.directionUp);
            TextView left = findViewById(R.id.directionLeft);
            TextView right = findViewById(R.id.directionRight);
            TextView cross = findViewById(R.id.directionCross);
            TextView now = findViewById(R.id.directionNow);
            TextView down = findViewById(R.id.directionDown);
            TextView change = findViewById(R.id.directionSwitch);
            TextView edit = findViewById(R.id.directionEdit);
            TextView leftAlt = findViewById(R.id.directionLeftAlt);
            TextView rightAlt = findViewById(R.id.directionRightAlt);
            // The font is loaded from assets each time a dialog is built, and it is shared by all
            // ten labels.
            Typeface solid = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            up.setTypeface(solid);
            left.setTypeface(solid);
            right.setTypeface(solid);
            cross.setTypeface(solid);
            now.setTypeface(solid);
            down.setTypeface(solid);
            change.setTypeface(solid);
            edit.setTypeface(solid);
            leftAlt.setTypeface(solid);
            rightAlt.setTypeface(solid);

            // Each arrow starts a new task. The Reverse, Low, Reverse_Low, Now and Switch tasks
            // close this dialog when they finish.
            up.setOnClickListener(view -> {
                Task_Top task = new Task_Top();
                task.execute();
            });
            left.setOnClickListener(view -> {
                Task_AdjustY task = new Task_AdjustY();
                task.execute();
            });
            right.setOnClickListener(view -> {
                Task_AdjustY_Reverse task = new Task_AdjustY_Reverse();
                task.execute();
            });
            leftAlt.setOnClickListener(view -> {
                Task_AdjustY_Low task = new Task_AdjustY_Low();
                task.execute();
            });
            rightAlt.setOnClickListener(view -> {
                Task_AdjustY_Reverse_Low task = new Task_AdjustY_Reverse_Low();
                task.execute();
            });
            // The field is nulled as well as dismissed, so the tasks' own null checks skip it
            // afterwards.
            cross.setOnClickListener(view -> {
                if(directionDialog != null) {
                    directionDialog.dismiss();
                    directionDialog = null;
                }
            });
            now.setOnClickListener(view -> {
                Task_AdjustY_Now task = new Task_AdjustY_Now();
                task.execute();
            });
            down.setOnClickListener(view -> {
                Task_Bottom task = new Task_Bottom();
                task.execute();
            });
            change.setOnClickListener(v -> {
                Task_Switch task = new Task_Switch();
                task.execute();
            });
            edit.setOnClickListener(view -> {
                if(playActive) {
                    playActive = false;
                    Toast.makeText(MainActivity.this, getString(R.string.playInactivated), Toast.LENGTH_LONG).show();
                } else {
                    playActive = true;
                    Toast.makeText(MainActivity.this, getString(R.string.playActivated), Toast.LENGTH_LONG).show();
                }

                // The toggle is saved under "playActive" in the "pref" file. apply writes it
                // asynchronously.
                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                // 設定の書き込み
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("playActive", playActive);
                editor.apply();

                if(directionDialog != null) {
                    directionDialog.dismiss();
                    directionDialog = null;
                }
            });
        }
    }

    /**
     * Opens the database at schema version 16. A new install runs daily_create.sql and then
     * daily_data.sql. Raising the version runs daily_upgrade.sql and then daily_data.sql.
     */
    class DatabaseHelper extends SQLiteOpenHelper{
        // データベースのバージョンも重要：データベースのバージョンが上がるとonUpgradeメソッドが呼ばれる
        public DatabaseHelper(Context context){
            super(context, "chronoChart_G_ver1.db", null, 16);
            // onCreate and onUpgrade read their SQL assets through this context.
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db){
            InputStream in = null;
            BufferedReader in2 = null;

            // アセットのSQLを空行を除いて読み込み、";"で区切って実行
            try {
                in = mContext.getAssets().open("daily_create.sql");
                in2 = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in2.readLine()) != null) {
                    // Only empty lines are skipped. A line holding just spaces is kept.
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }

                // Dropping the last newline means a file that ends in ";" leaves only an empty
                // piece after it, and split discards that piece. This call throws if the asset has
                // no non-blank line, so each SQL asset must hold at least one statement.
                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String sqrBuilders = strBuilder.toString();
                // Statements are cut at every ";", so no statement may carry ";" inside a string
                // literal or a trigger body. For example, the lines "CREATE A;" and "CREATE B;"
                // become "CREATE A;\nCREATE B;" and then the pieces "CREATE A" and "\nCREATE B".
                String[] sqrBuilder = sqrBuilders.split(";");

                for(String sql : sqrBuilder) {
                    db.execSQL(sql);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }

            InputStream in3 = null;
            BufferedReader in4 = null;

            try {
                // Seed rows are loaded after the schema. An IOException on the first asset is only
                // printed, and this block still runs.
                in3 = mContext.getAssets().open("daily_data.sql");
                in4 = new BufferedReader(new InputStreamReader(in3, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in4.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String sqrBuilders = strBuilder.toString();
                String[] sqrBuilder = sqrBuilders.split(";");

                for(String text : sqrBuilder) {
                    db.execSQL(text);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
            // データベースのバージョンを引数として渡す。引数としてoldVersionとnewVersionが得られる：この引数2つがonUpgradeにより引き継がれる
            // SQLiteOpenHelperのコンストラクタで仕様が変更されているバージョンが指定されている：=>newVersion
            // つまり、今回のonUpgradeではnewVersionが16の時点の話
            db.beginTransaction();

            try {
                // oldVersion and newVersion are not consulted. Every upgrade runs the whole of
                // daily_upgrade.sql, so that script must work from any earlier version.
                InputStream in = mContext.getAssets().open("daily_upgrade.sql");
                BufferedReader in2 = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in2.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String sqrBuilders = strBuilder.toString();
                String[] sqrBuilder = sqrBuilders.split(";");

                for(String sql : sqrBuilder) {
                    db.execSQL(sql);
                }

                // This is reached only when every statement ran. After an IOException the
                // transaction is left unmarked, so endTransaction rolls it back.
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            // Seed data is loaded again after the schema change, in its own transaction.
            // daily_data.sql therefore has to run cleanly on a database that may already hold
            // rows.
            db.beginTransaction();

            try {
                InputStream in3 = mContext.getAssets().open("daily_data.sql");
                BufferedReader in4 = new BufferedReader(new InputStreamReader(in3, "UTF-8"));

                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while ((line = in4.readLine()) != null) {
                    if(!line.equals("")) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                }

                strBuilder.deleteCharAt(strBuilder.length() - 1);

                String sqrBuilders = strBuilder.toString();
                String[] sqrBuilder = sqrBuilders.split(";");

                for(String sql : sqrBuilder) {
                    db.execSQL(sql);
                }

                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
