package jp.gr.java_conf.chronochart_g;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Activity state lives in parallel arrays indexed by member (listA, listB, listC, listE, listG,
 * listH, listI, listJ, listK) or by link (listO..listR). Each group must be resized together.
 */
public class MainActivity extends AppCompatActivity {

    private String currentProject;
    /**
     * evtMembers is the live length of listO, listP, listQ and listR.
     */
    private int evtMembers;
    private int linkFrom;
    private int linkTo;
    private String[] listA;
    private double[] listB;
    private double[] listC;
    private int[] listE;
    /**
     * listEO..listER are scratch copies used only while the link arrays are resized.
     */
    private int[] listEO;
    private int[] listEP;
    private int[] listEQ;
    private int[] listER;
    private String[] listG;
    private int[] listH;
    private String[] listI;
    private int[] listJ;
    private int[] listK;
    /**
     * Link i runs from member pair listO[i].listP[i] to pair listQ[i].listR[i]. A pair matches a
     * member when it equals that member's listJ and listK.
     */
    private int[] listO;
    private int[] listP;
    private int[] listQ;
    private int[] listR;
    /**
     * listU maps shown list rows to link indices. It is rebuilt on every LinkTop call.
     */
    private int[] listU;
    private String[] listV;
    private String[] listW;
    private int members;
    /**
     * modeFlag values used here: 0 leaving to ProjectTop, 1 link screen, 2 chart task, 3 and 12 an
     * overlay open at content index 2.
     */
    private int modeFlag;
    private boolean paid;
    private boolean personFlag;
    private String personName;
    private int result_position;
    private int result_sub_position;
    private CustomProgressDialog waitDialog;
    private boolean editFlag = false;
    private int sortFlag = 0;
    boolean downloadFlag = false;
    private String projectMemo = "";
    private int currentTab = 0;

    /**
     * Wait dialog with its own theme and layout. It is shown while Task_Bio_New runs.
     */
    private class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * Rebuilds the chart off the UI thread. BioViewTop and AdjustY run only on the first
     * execution, guarded by playFlag. RangeUpdate runs every time.
     */
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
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
            if(waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            // mChartView is cleared and the chart container's child 0 removed before mChartCreate
            // adds its replacement.
            mChartView = null;
            ((LinearLayout) findViewById(R.id.chart)).removeViewAt(0);
            mChartCreate();
        }
    }

    /**
     * Builds the link list screen and adds it as content child 1. Callers must first remove the
     * previous child at index 1, or screens stack up.
     */
    protected void LinkTop() {

        currentTab = 1;

        // listV[i] labels member i, so a spinner position indexes straight into listJ, listK,
        // listA and the date arrays.
        listV = new String[members];
        for(int i = 0; i < members; i++) {
            listV[i] = getString(R.string.spinner, listJ[i], listK[i], listA[i]);
        }

        final View layout = this.getLayoutInflater().inflate(R.layout.list_event, null);
        final Toolbar toolbar = layout.findViewById(R.id.toolbarTask);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); // 戻るボタンの作成
        toolbar.setNavigationOnClickListener(v -> {
            // editFlag is set by every change on this screen, so leaving asks for confirmation
            // first.
            if(editFlag) {

                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.returnAsk))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yesIam), (dialog, which) -> {

                            // The flag is cleared and this screen's view removed before ProjectTop
                            // adds its own.
                            editFlag = false;
                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                            modeFlag = 0;
                            ProjectTop();

                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                        })
                        .show();

            } else {

                editFlag = false;
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                modeFlag = 0;
                ProjectTop();

            }
        });

        // The asset font supplies the icon glyphs in these TextViews and in icon_fa21. Text set
        // without it would not show the icons.
        Typeface face = Typeface.createFromAsset(getAssets(),"fa-solid-900.ttf");

        TextView tv_bio = layout.findViewById(R.id.textView4);
        TextView tv_link = layout.findViewById(R.id.textView5);
        TextView tv_save = layout.findViewById(R.id.textView6);
        TextView tv_auto = layout.findViewById(R.id.textView7);
        TextView tv_aplay = layout.findViewById(R.id.textView8);
        TextView tv_filt = layout.findViewById(R.id.textView9);
        TextView tv_memo = layout.findViewById(R.id.textView10);
        TextView tv_hdr = layout.findViewById(R.id.logo_tv);
        TextView tv_task = layout.findViewById(R.id.logo_task);
        TextView tv_link2 = layout.findViewById(R.id.logo_link);
        TextView tv_todo = layout.findViewById(R.id.logo_todo);

        tv_bio.setTypeface(face);
        tv_link.setTypeface(face);
        tv_save.setTypeface(face);
        tv_auto.setTypeface(face);
        tv_aplay.setTypeface(face);
        tv_filt.setTypeface(face);
        tv_memo.setTypeface(face);
        // A downloaded project's header carries an extra icon, so the header also needs the asset
        // font.
        if(downloadFlag) {
            String what = currentProject + " " + getString(R.string.icon_fa21);
            tv_hdr.setText(what);
            tv_hdr.setTypeface(face);
        } else {
            tv_hdr.setText(currentProject);
        }
        tv_task.setTextColor(Color.GRAY);
        tv_link2.setTextColor(Color.WHITE);
        tv_todo.setTextColor(Color.GRAY);

        // The icon is dimmed while an action filter other than "all" is active.
        if(sortFlag > 0) { tv_aplay.setTextColor(Color.DKGRAY); }

        // The icon is dimmed while a person filter is active.
        if(personFlag) { tv_filt.setTextColor(Color.DKGRAY); }

        tv_bio.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            // This screen is removed before the chart task starts.
            modeFlag = 2;
            // A non-null waitDialog means a task is already running, so repeat taps start no
            // second task.
            if (waitDialog == null) {
                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();
                new Task_Bio_New().execute();
            }

        });

        tv_save.setOnClickListener(v -> {

            // A downloaded project is saved through ProjectSaveCloud, and only when paid.
            // Otherwise only a toast is shown and nothing is saved. A local project always uses
            // ProjectSave.
            if(downloadFlag) {
                if(paid) {
                    ProjectSaveCloud();
                } else {
                    Toast.makeText(this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                }
            } else {
                ProjectSave();
            }
        });

        tv_auto.setOnClickListener(v -> {

            // listW is shared by every choice dialog and the nested dialogs overwrite it. It is
            // rebuilt right before each dialog that shows it.
            listW = new String[5];
            listW[0] = getString(R.string.autoLink8);
            listW[1] = getString(R.string.autoLink9);
            listW[2] = getString(R.string.autoLink3);
            listW[3] = getString(R.string.autoLink6);
            listW[4] = getString(R.string.resolveLinkMargin0);
            // The dialog opens on the first option. The item listener records each tap, and the OK
            // button reads the field.
            result_position = 0;

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.batchUpdate))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_position, (dialog, which) -> result_position = which)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                        if(result_position == 0) {
                            listW = new String[2];
                            listW[0] = getString(R.string.autoLink1);
                            listW[1] = getString(R.string.autoLink2);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if(result_sub_position == 0) {
                                            if(members > 1) {
                                                for(int i = 0; i < members; i++) {
                                                    if(listE[i] != 2) {
                                                        // Pairs each member whose listE is not 2 with the
                                                        // next later member whose listE is not 2. The break
                                                        // below stops after that first partner, whether or
                                                        // not a link was added.
                                                        for(int j = i + 1; j < members - 1; j++) {
                                                            if (listE[j] != 2) {
                                                                int insert = 0;
                                                                int location = -1;
                                                                for(int k = 0; k < evtMembers; k++) {
                                                                    // insert ends one past the last entry whose source J
                                                                    // is below listJ[i], so the new link goes before
                                                                    // existing links from the same J. Example: sources J
                                                                    // 1, 1, 2, 3 with listJ[i]=2 give insert 2.
                                                                    if(listO[k] < listJ[i]) {
                                                                        insert = k + 1;
                                                                    }
                                                                    // Checks for an identical link, and a link is added
                                                                    // only when none exists. Rerunning the batch
                                                                    // therefore adds no duplicates.
                                                                    if(listO[k] == listJ[i]
                                                                            && listP[k] == listK[i]
                                                                            && listQ[k] == listJ[j]
                                                                            && listR[k] == listK[j]
                                                                    ) {
                                                                        location = k;
                                                                        break;
                                                                    }
                                                                }
                                                                // The four link arrays grow together by one.
                                                                // listEO..listER hold the old contents while
                                                                // listO..listR are reallocated, so all four always
                                                                // keep length evtMembers.
                                                                if(location == -1) {

                                                                    listEO = new int[evtMembers];
                                                                    listEP = new int[evtMembers];
                                                                    listEQ = new int[evtMembers];
                                                                    listER = new int[evtMembers];
                                                                    for(int k = 0; k < evtMembers; k++) {
                                                                        listEO[k] = listO[k];
                                                                        listEP[k] = listP[k];
                                                                        listEQ[k] = listQ[k];
                                                                        listER[k] = listR[k];
                                                                    }
                                                                    listO = new int[evtMembers + 1];
                                                                    listP = new int[evtMembers + 1];
                                                                    listQ = new int[evtMembers + 1];
                                                                    listR = new int[evtMembers + 1];
                                                                    for(int k = 0; k < insert; k++) {
                                                                        listO[k] = listEO[k];
                                                                        listP[k] = listEP[k];
                                                                        listQ[k] = listEQ[k];
                                                                        listR[k] = listER[k];
                                                                    }
                                                                    listO[insert] = listJ[i];
                                                                    listP[insert] = listK[i];
                                                                    listQ[insert] = listJ[j];
                                                                    listR[insert] = listK[j];
                                                                    for(int k = 0; k < evtMembers - insert; k++) {
                                                                        listO[insert + k + 1] = listEO[insert + k];
                                                                        listP[insert + k + 1] = listEP[insert + k];
                                                                        listQ[insert + k + 1] = listEQ[insert + k];
                                                                        listR[insert + k + 1] = listER[insert + k];
                                                                    }
                                                                    evtMembers++;
                                                                    editFlag = true;

                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if(result_sub_position == 1) {
                                            if(members > 1) {
                                                for(int i = 0; i < members - 1; i++) {
                                                    // Only adjacent members that are both of listE type
                                                    // 2 are linked, from member i to member i + 1.
                                                    if(listE[i] == 2 && listE[i + 1] == 2) {
                                                        int insert = evtMembers;
                                                        int location = -1;
                                                        for(int j = 0; j < evtMembers; j++) {
                                                            // The insert test runs before the duplicate test.
                                                            // While links stay ordered by source pair, an
                                                            // identical link lies before the first entry with a
                                                            // larger source, so it is still found before the
                                                            // break.
                                                            if(listO[j] > listJ[i]
                                                                    || (listO[j] == listJ[i] && listP[j] > listK[i])
                                                            ) {
                                                                insert = j;
                                                                break;
                                                            }
                                                            if(listO[j] == listJ[i]
                                                                    && listP[j] == listK[i]
                                                                    && listQ[j] == listJ[i + 1]
                                                                    && listR[j] == listK[i + 1]
                                                            ) {
                                                                location = j;
                                                                break;
                                                            }
                                                        }
                                                        if(location == -1) {

                                                            listEO = new int[evtMembers];
                                                            listEP = new int[evtMembers];
                                                            listEQ = new int[evtMembers];
                                                            listER = new int[evtMembers];
                                                            for(int k = 0; k < evtMembers; k++) {
                                                                listEO[k] = listO[k];
                                                                listEP[k] = listP[k];
                                                                listEQ[k] = listQ[k];
                                                                listER[k] = listR[k];
                                                            }
                                                            listO = new int[evtMembers + 1];
                                                            listP = new int[evtMembers + 1];
                                                            listQ = new int[evtMembers + 1];
                                                            listR = new int[evtMembers + 1];
                                                            for(int k = 0; k < insert; k++) {
                                                                listO[k] = listEO[k];
                                                                listP[k] = listEP[k];
                                                                listQ[k] = listEQ[k];
                                                                listR[k] = listER[k];
                                                            }
                                                            listO[insert] = listJ[i];
                                                            listP[insert] = listK[i];
                                                            listQ[insert] = listJ[i + 1];
                                                            listR[insert] = listK[i + 1];
                                                            for(int k = 0; k < evtMembers - insert; k++) {
                                                                listO[insert + k + 1] = listEO[insert + k];
                                                                listP[insert + k + 1] = listEP[insert + k];
                                                                listQ[insert + k + 1] = listEQ[insert + k];
                                                                listR[insert + k + 1] = listER[insert + k];
                                                            }
                                                            evtMembers++;
                                                            editFlag = true;

                                                        }
                                                    }
                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> {

                                    })
                                    .show();
                        } else if(result_position == 1) {
                            listW = new String[3];
                            listW[0] = getString(R.string.autoLink4);
                            listW[1] = getString(R.string.autoLink5);
                            listW[2] = getString(R.string.autoLink7);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if (result_sub_position == 0) {
                                            // Removes every link whose source and target
                                            // sub-numbers are both 0.
                                            for(int i = 0; i < evtMembers; i++) {
                                                if(listP[i] == 0
                                                        && listR[i] == 0
                                                ) {

                                                    listEO = new int[evtMembers];
                                                    listEP = new int[evtMembers];
                                                    listEQ = new int[evtMembers];
                                                    listER = new int[evtMembers];
                                                    for(int k = 0; k < evtMembers; k++) {
                                                        listEO[k] = listO[k];
                                                        listEP[k] = listP[k];
                                                        listEQ[k] = listQ[k];
                                                        listER[k] = listR[k];
                                                    }
                                                    // Copy-remove: entries before i keep their index and
                                                    // the rest move down one. With 4 links and i=1:
                                                    // new[0]=old[0], new[1]=old[2], new[2]=old[3].
                                                    listO = new int[evtMembers - 1];
                                                    listP = new int[evtMembers - 1];
                                                    listQ = new int[evtMembers - 1];
                                                    listR = new int[evtMembers - 1];
                                                    for(int k = 0; k < i; k++) {
                                                        listO[k] = listEO[k];
                                                        listP[k] = listEP[k];
                                                        listQ[k] = listEQ[k];
                                                        listR[k] = listER[k];
                                                    }
                                                    for(int k = 0; k < evtMembers - i - 1; k++) {
                                                        listO[i + k] = listEO[i + k + 1];
                                                        listP[i + k] = listEP[i + k + 1];
                                                        listQ[i + k] = listEQ[i + k + 1];
                                                        listR[i + k] = listER[i + k + 1];
                                                    }
                                                    evtMembers--;
                                                    // i is stepped back so the entry shifted into slot i
                                                    // is tested too. Without this, two matching
                                                    // neighbours would leave the second one in place.
                                                    i--;
                                                    editFlag = true;

                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if (result_sub_position == 1) {
                                            // Removes every link where either side has a nonzero
                                            // sub-number, the complement of the option above.
                                            for(int i = 0; i < evtMembers; i++) {
                                                if(listP[i] != 0
                                                        || listR[i] != 0
                                                ) {

                                                    listEO = new int[evtMembers];
                                                    listEP = new int[evtMembers];
                                                    listEQ = new int[evtMembers];
                                                    listER = new int[evtMembers];
                                                    for(int k = 0; k < evtMembers; k++) {
                                                        listEO[k] = listO[k];
                                                        listEP[k] = listP[k];
                                                        listEQ[k] = listQ[k];
                                                        listER[k] = listR[k];
                                                    }
                                                    listO = new int[evtMembers - 1];
                                                    listP = new int[evtMembers - 1];
                                                    listQ = new int[evtMembers - 1];
                                                    listR = new int[evtMembers - 1];
                                                    for(int k = 0; k < i; k++) {
                                                        listO[k] = listEO[k];
                                                        listP[k] = listEP[k];
                                                        listQ[k] = listEQ[k];
                                                        listR[k] = listER[k];
                                                    }
                                                    for(int k = 0; k < evtMembers - i - 1; k++) {
                                                        listO[i + k] = listEO[i + k + 1];
                                                        listP[i + k] = listEP[i + k + 1];
                                                        listQ[i + k] = listEQ[i + k + 1];
                                                        listR[i + k] = listER[i + k + 1];
                                                    }
                                                    evtMembers--;
                                                    i--;
                                                    editFlag = true;

                                                }
                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else if (result_sub_position == 2) {
                                            // Clears all links. editFlag is set only when there
                                            // was something to clear.
                                            if(evtMembers > 0) {

                                                evtMembers = 0;
                                                listO = new int[evtMembers];
                                                listP = new int[evtMembers];
                                                listQ = new int[evtMembers];
                                                listR = new int[evtMembers];
                                                editFlag = true;

                                            }
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> { })
                                    .show();
                        } else if(result_position == 2) {
                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            final View inputView = inflater.inflate(R.layout.input_link_selection, null);
                            TextView tvTitle = inputView.findViewById(R.id.dialog_wbs6);
                            final EditText et1 = inputView.findViewById(R.id.dialog_wbs2);
                            final EditText et2 = inputView.findViewById(R.id.dialog_wbs3);
                            TextView tvCancel = inputView.findViewById(R.id.dialog_wbs4);
                            TextView tvOK = inputView.findViewById(R.id.dialog_wbs5);

                            tvTitle.setText(getString(R.string.autoLink3));
                            et2.setEnabled(false);
                            et2.setText("0");
                            tvOK.setText(getString(R.string.ok));

                            // The input overlay becomes content child 2, above this screen at
                            // index 1. modeFlag 12 blocks row taps while it is shown.
                            this.addContentView(
                                    inputView, new ViewGroup.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT
                                    ));
                            modeFlag = 12;

                            // Cancel removes only the overlay, so the link list stays as it was.
                            tvCancel.setOnClickListener(v2 -> {

                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                                modeFlag = 1;

                            });

                            tvOK.setOnClickListener(v2 -> {

                                // Only an empty field is rejected before Integer.parseInt. Any
                                // other text must already be an integer here, or parseInt throws.
                                if (et1.getText().toString().equals("")) {

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.wbsAsk))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    return;

                                }
                                if(members > 1) {
                                    for(int i = 0; i < members - 1; i++) {
                                        // Both adjacent members must be of type 2 and share the
                                        // typed J. The inserted link goes from member i to member
                                        // i + 1 at its sorted slot.
                                        if(listE[i] == 2
                                                && listE[i + 1] == 2
                                                && listJ[i] == Integer.parseInt(et1.getText().toString())
                                                && listJ[i + 1] == Integer.parseInt(et1.getText().toString())
                                        ) {
                                            int insert = evtMembers;
                                            int location = -1;
                                            for(int j = 0; j < evtMembers; j++) {
                                                if(listO[j] > listJ[i]
                                                        || (listO[j] == listJ[i] && listP[j] > listK[i])
                                                ) {
                                                    insert = j;
                                                    break;
                                                }
                                                if(listO[j] == listJ[i]
                                                        && listP[j] == listK[i]
                                                        && listQ[j] == listJ[i + 1]
                                                        && listR[j] == listK[i + 1]
                                                ) {
                                                    location = j;
                                                    break;
                                                }
                                            }
                                            if(location == -1) {

                                                listEO = new int[evtMembers];
                                                listEP = new int[evtMembers];
                                                listEQ = new int[evtMembers];
                                                listER = new int[evtMembers];
                                                for(int k = 0; k < evtMembers; k++) {
                                                    listEO[k] = listO[k];
                                                    listEP[k] = listP[k];
                                                    listEQ[k] = listQ[k];
                                                    listER[k] = listR[k];
                                                }
                                                listO = new int[evtMembers + 1];
                                                listP = new int[evtMembers + 1];
                                                listQ = new int[evtMembers + 1];
                                                listR = new int[evtMembers + 1];
                                                for(int k = 0; k < insert; k++) {
                                                    listO[k] = listEO[k];
                                                    listP[k] = listEP[k];
                                                    listQ[k] = listEQ[k];
                                                    listR[k] = listER[k];
                                                }
                                                listO[insert] = listJ[i];
                                                listP[insert] = listK[i];
                                                listQ[insert] = listJ[i + 1];
                                                listR[insert] = listK[i + 1];
                                                for(int k = 0; k < evtMembers - insert; k++) {
                                                    listO[insert + k + 1] = listEO[insert + k];
                                                    listP[insert + k + 1] = listEP[insert + k];
                                                    listQ[insert + k + 1] = listEQ[insert + k];
                                                    listR[insert + k + 1] = listER[insert + k];
                                                }
                                                evtMembers++;
                                                editFlag = true;
                                            }
                                        }
                                    }
                                }
                                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                                // Index 2 is removed before index 1. Removing index 1 first would
                                // shift the overlay down to index 1, and the following
                                // removeViewAt(2) would then be out of range and throw.
                                parent.removeViewAt(2);
                                parent.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();
                            });
                        } else if(result_position == 3) {

                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            final View inputView = inflater.inflate(R.layout.input_link_selection, null);
                            TextView tvTitle = inputView.findViewById(R.id.dialog_wbs6);
                            final EditText et1 = inputView.findViewById(R.id.dialog_wbs2);
                            final EditText et2 = inputView.findViewById(R.id.dialog_wbs3);
                            TextView tvCancel = inputView.findViewById(R.id.dialog_wbs4);
                            TextView tvOK = inputView.findViewById(R.id.dialog_wbs5);

                            tvTitle.setText(getString(R.string.autoLink6));
                            et2.setEnabled(false);
                            et2.setText("0");
                            tvOK.setText(getString(R.string.ok));

                            this.addContentView(
                                    inputView, new ViewGroup.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT
                                    ));
                            modeFlag = 12;

                            tvCancel.setOnClickListener(v2 -> {

                                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                                modeFlag = 1;

                            });

                            tvOK.setOnClickListener(v2 -> {

                                if (et1.getText().toString().equals("")) {

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setMessage(getString(R.string.wbsAsk))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null)
                                            .show();
                                    return;

                                }
                                // Removes links whose two sub-numbers are both nonzero and whose
                                // source and target J both equal the typed number. i-- rechecks
                                // the slot the shift filled.
                                for(int i = 0; i < evtMembers; i++) {
                                    if(listP[i] != 0
                                            && listR[i] != 0
                                            && listO[i] == Integer.parseInt(et1.getText().toString())
                                            && listQ[i] == Integer.parseInt(et1.getText().toString())
                                    ) {

                                        listEO = new int[evtMembers];
                                        listEP = new int[evtMembers];
                                        listEQ = new int[evtMembers];
                                        listER = new int[evtMembers];
                                        for(int k = 0; k < evtMembers; k++) {
                                            listEO[k] = listO[k];
                                            listEP[k] = listP[k];
                                            listEQ[k] = listQ[k];
                                            listER[k] = listR[k];
                                        }
                                        listO = new int[evtMembers - 1];
                                        listP = new int[evtMembers - 1];
                                        listQ = new int[evtMembers - 1];
                                        listR = new int[evtMembers - 1];
                                        for(int k = 0; k < i; k++) {
                                            listO[k] = listEO[k];
                                            listP[k] = listEP[k];
                                            listQ[k] = listEQ[k];
                                            listR[k] = listER[k];
                                        }
                                        for(int k = 0; k < evtMembers - i - 1; k++) {
                                            listO[i + k] = listEO[i + k + 1];
                                            listP[i + k] = listEP[i + k + 1];
                                            listQ[i + k] = listEQ[i + k + 1];
                                            listR[i + k] = listER[i + k + 1];
                                        }
                                        evtMembers--;
                                        i--;
                                        editFlag = true;

                                    }
                                }
                                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                                parent.removeViewAt(2);
                                parent.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();
                            });
                        } else if(result_position == 4) {

                            listW = new String[2];
                            listW[0] = getString(R.string.resolveLinkMargin1);
                            listW[1] = getString(R.string.resolveLinkMargin2);
                            result_sub_position = 0;

                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setSingleChoiceItems(listW, result_sub_position, (dialog2, which2) -> result_sub_position = which2)
                                    .setPositiveButton(getString(R.string.ok), (dialog2, which2) -> {

                                        if(result_sub_position == 0) {
                                            // Links are handled in stored order, and each shift is
                                            // visible to later iterations. A moved member pushes
                                            // its own successors only where their links come later
                                            // in the list.
                                            for(int i = 0; i < evtMembers; i++) {
                                                int j = 0;
                                                // If no member matches the source pair, j stays 0
                                                // and member 0's dates are used. The same holds for
                                                // l below.
                                                for(int k = 0; k < members; k++) {
                                                    if(listO[i] == listJ[k] && listP[i] == listK[k]) {
                                                        j = k;
                                                        break;
                                                    }
                                                }
                                                int l = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listQ[i] == listJ[k] && listR[i] == listK[k]) {
                                                        l = k;
                                                        break;
                                                    }
                                                }
                                                // sameDate is the target's listC minus the source's
                                                // listB. When it is negative, the target moves later
                                                // by that amount so its listC meets the source's
                                                // listB. Example: listB[j]=100 and listC[l]=97 give
                                                // sameDate -3, both target dates +3, and listC[l]
                                                // becomes 100. The cast truncates toward zero, so a
                                                // fractional gap shifts only by its whole part.
                                                int sameDate = (int) (listC[l] - listB[j]);
                                                if(sameDate < 0) {
                                                    listB[l] -= sameDate;
                                                    listC[l] -= sameDate;
                                                }
                                            }
                                            // RealUpdate runs once after all shifts, not per link.
                                            RealUpdate();
                                            editFlag = true;
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        } else {
                                            for(int i = 0; i < evtMembers; i++) {
                                                int j = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listO[i] == listJ[k] && listP[i] == listK[k]) {
                                                        j = k;
                                                        break;
                                                    }
                                                }
                                                int l = 0;
                                                for(int k = 0; k < members; k++) {
                                                    if(listQ[i] == listJ[k] && listR[i] == listK[k]) {
                                                        l = k;
                                                        break;
                                                    }
                                                }
                                                // This variant leaves a gap of at least one.
                                                // Example: listB[j]=100 and listC[l]=100 give
                                                // sameDate 0, and the target moves +1 so listC[l]
                                                // becomes 101. listC[l]=98 gives sameDate -2, and
                                                // the target moves +3, again ending at 101.
                                                int sameDate = (int) (listC[l] - listB[j]);
                                                if(sameDate < 1) {
                                                    listB[l] -= sameDate;
                                                    listB[l]++;
                                                    listC[l] -= sameDate;
                                                    listC[l]++;
                                                }
                                            }
                                            RealUpdate();
                                            editFlag = true;
                                            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                                            LinkTop();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.cancel), (dialog2, which2) -> {

                                    })
                                    .show();

                        }

                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        // Opens the add-link overlay with both spinners on member 0. modeFlag 3 blocks row taps
        // while it is open.
        tv_link.setOnClickListener(v -> {

            // 追加用のビュー
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View linkView = inflater.inflate(R.layout.input_link_alt, null);
            final Spinner sp1 = linkView.findViewById(R.id.link_spinner1);
            final Spinner sp2 = linkView.findViewById(R.id.link_spinner2);
            TextView tmp = linkView.findViewById(R.id.link_arrow);
            tmp.setTypeface(face);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp1.setAdapter(arrayAdapter);
            sp2.setAdapter(arrayAdapter);
            sp1.setSelection(0);
            sp2.setSelection(0);
            this.addContentView(
                    linkView, new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    ));
            modeFlag = 3;

            TextView tvDelete = linkView.findViewById(R.id.il_delete);
            TextView tvCancel = linkView.findViewById(R.id.il_cancel);
            TextView tvOkay = linkView.findViewById(R.id.il_update);

            tvDelete.setText("");
            tvOkay.setText(getString(R.string.addLink));

            tvCancel.setOnClickListener(tv -> {

                // 上記のviewgroupオブジェクトを捨てる
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
            });

            tvOkay.setOnClickListener(tv -> {

                // spinnerのアイテム指定
                if(sp1.getSelectedItemPosition() == sp2.getSelectedItemPosition()) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.linkAsk))
                            .setCancelable(false)
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }
                // An identical existing link is refused before any view is removed, so the user
                // can pick again.
                for(int i = 0; i < evtMembers; i++) {
                    if(listO[i] == listJ[sp1.getSelectedItemPosition()]
                            && listP[i] == listK[sp1.getSelectedItemPosition()]
                            && listQ[i] == listJ[sp2.getSelectedItemPosition()]
                            && listR[i] == listK[sp2.getSelectedItemPosition()]
                    ) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.linkExs))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                }

                // 上記のviewgroupオブジェクトを捨てる
                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                parent.removeViewAt(2);

                // ここに追加処理を行う

                result_position = evtMembers;
                // Finds the first entry that sorts after the new link by source J, then source K,
                // then target. result_position stays at evtMembers (append) when none does.
                // Example: sources 1.0, 1.0, 2.0 and a new source of 1.1 give result_position 2.
                for(int i = 0; i < evtMembers; i++) {
                    if(listO[i] == listJ[sp1.getSelectedItemPosition()]) {
                        boolean broken = false;
                        for(int j = i; j < evtMembers; j++) {
                            if(listO[j] > listJ[sp1.getSelectedItemPosition()]) {
                                result_position = j;
                                broken = true;
                                break;
                            }
                            if(listP[j] == listK[sp1.getSelectedItemPosition()]) {
                                for(int k = j; k < evtMembers; k++) {
                                    if(listO[k] > listJ[sp1.getSelectedItemPosition()]) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(listO[k] == listJ[sp1.getSelectedItemPosition()]
                                            && listP[k] > listK[sp1.getSelectedItemPosition()]
                                    ) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(listQ[k] == listJ[sp2.getSelectedItemPosition()]) {
                                        for (int l = k; l < evtMembers; l++) {
                                            if(listO[l] > listJ[sp1.getSelectedItemPosition()]) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[l] > listK[sp1.getSelectedItemPosition()]
                                            ) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[l] == listK[sp1.getSelectedItemPosition()]
                                                    && listQ[l] > listJ[sp2.getSelectedItemPosition()]
                                            ) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                            if(listR[l] > listK[sp2.getSelectedItemPosition()]) {
                                                result_position = l;
                                                broken = true;
                                                break;
                                            }
                                        }
                                    } else if(listQ[k] > listJ[sp2.getSelectedItemPosition()]) {
                                        result_position = k;
                                        broken = true;
                                        break;
                                    }
                                    if(broken) { break; }
                                }
                            } else if(listP[j] > listK[sp1.getSelectedItemPosition()]) {
                                result_position = j;
                                broken = true;
                                break;
                            }
                            if(broken) { break; }
                        }
                        if(broken) { break; }
                    } else if(listO[i] > listJ[sp1.getSelectedItemPosition()]) {
                        result_position = i;
                        break;
                    }
                }

                listEO = new int[evtMembers];
                listEP = new int[evtMembers];
                listEQ = new int[evtMembers];
                listER = new int[evtMembers];
                for(int i = 0; i < evtMembers; i++) {
                    listEO[i] = listO[i];
                    listEP[i] = listP[i];
                    listEQ[i] = listQ[i];
                    listER[i] = listR[i];
                }
                listO = new int[evtMembers + 1];
                listP = new int[evtMembers + 1];
                listQ = new int[evtMembers + 1];
                listR = new int[evtMembers + 1];
                // Copy-insert: entries before result_position keep their index, the new link goes
                // at result_position, and the rest move up one. With 3 links and result_position
                // 1: new[0]=old[0], new[1]=new link, new[2]=old[1], new[3]=old[2].
                for(int i = 0; i < result_position; i++) {
                    listO[i] = listEO[i];
                    listP[i] = listEP[i];
                    listQ[i] = listEQ[i];
                    listR[i] = listER[i];
                }
                listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                listP[result_position] = listK[sp1.getSelectedItemPosition()];
                listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                listR[result_position] = listK[sp2.getSelectedItemPosition()];
                for(int i = 0; i < evtMembers - result_position; i++) {
                    listO[result_position + i + 1] = listEO[result_position + i];
                    listP[result_position + i + 1] = listEP[result_position + i];
                    listQ[result_position + i + 1] = listEQ[result_position + i];
                    listR[result_position + i + 1] = listER[result_position + i];
                }
                evtMembers++;
                editFlag = true;

                parent.removeViewAt(1);
                modeFlag = 1;
                LinkTop();
            });
        });

        tv_aplay.setOnClickListener(v -> {

            listW = new String[5];
            listW[0] = getString(R.string.allString);
            listW[1] = getString(R.string.todayAI);
            listW[2] = getString(R.string.goingAI);
            listW[3] = getString(R.string.forwardAI);
            listW[4] = getString(R.string.yetAI);
            // The dialog preselects the current sortFlag.
            result_sub_position = sortFlag;

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.actionsString))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position, (dialog, which) -> {
                        result_sub_position = which;
                    })
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        // sortFlag changes only on OK. Cancel leaves the current filter.
                        sortFlag = result_sub_position;
                        ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                        LinkTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        tv_filt.setOnClickListener(v -> {

            result_sub_position = 0;
            // Only the first members owners are taken, matching every other loop over member
            // arrays.
            ArrayList<String> tmp1 = new ArrayList<>(Arrays.asList(listG).subList(0, members));
            // LinkedHashSet drops duplicate owners but keeps first-seen order. Slot 0 is kept for
            // noFilter, so owner k sits at listW[k + 1].
            List<String> tmp2 = new ArrayList<>(new LinkedHashSet<>(tmp1));
            listW = new String[tmp2.size() + 1];
            listW[0] = getString(R.string.noFilter);
            if(tmp2.size() > 0) {
                for(int i = 0; i < tmp2.size(); i++) {
                    listW[i + 1] = tmp2.get(i);
                    // Preselects the current person so OK without a change keeps the filter.
                    if(listW[i + 1].equals(personName)) {
                        result_sub_position = i + 1;
                    }
                }
            }
            for(int i = 0; i < tmp2.size(); i++) {
                listW[i + 1] = tmp2.get(i);
            }

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.filterPerson))
                    .setCancelable(false)
                    .setSingleChoiceItems(listW, result_sub_position, (dialog, which) -> result_sub_position = which)
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                        // Choice 0 turns the filter off and clears personName.
                        if(result_sub_position == 0) {
                            personFlag = false;
                            personName = null;
                        } else {
                            personFlag = true;
                            personName = listW[result_sub_position];
                        }
                        ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
                        LinkTop();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .show();
        });

        tv_memo.setOnClickListener(v -> {

            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            final View memoView = inflater.inflate(R.layout.input_memo, null);
            final EditText et6 = memoView.findViewById(R.id.dialog_editText8);
            // The overlay starts from the stored memo. Cancel discards edits because projectMemo
            // is written only on OK.
            et6.setText(projectMemo);
            this.addContentView(
                    memoView, new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    ));
            modeFlag = 3;

            TextView tvTitle = memoView.findViewById(R.id.id_title);
            TextView tvCancel = memoView.findViewById(R.id.id_cancel);
            TextView tvOkay = memoView.findViewById(R.id.id_update);
            if(downloadFlag) {
                String what = currentProject + " " + getString(R.string.icon_fa21);
                tvTitle.setText(what);
                tvTitle.setTypeface(face);
            } else {
                tvTitle.setText(currentProject);
            }

            tvCancel.setOnClickListener(v2 -> {

                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
                // getCurrentFocus can return null once the overlay is gone, so the keyboard is
                // hidden only when a focused view remains.
                View view = this.getCurrentFocus();
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            });

            tvOkay.setOnClickListener(v2 -> {

                projectMemo = et6.getText().toString();
                ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                modeFlag = 1;
                // Memo edits count as unsaved changes, so they trigger the leave confirmation.
                editFlag = true;
                View view = this.getCurrentFocus();
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            });
        });

        tv_task.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            TaskTop();

        });

        // This tab is the current screen, so a tap does nothing.
        tv_link2.setOnClickListener(v -> {

        });

        tv_todo.setOnClickListener(v -> {

            ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(1);
            TodoTop();

        });

        this.addContentView(
                layout, new ViewGroup.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                ));

        List<ItemBean> items = new ArrayList<>();
        ArrayList<Integer> indices = new ArrayList<>();

        // sortFlag 0 lists every link, still subject to the person filter.
        if(sortFlag == 0) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        // listA[j - listP[i]] reads the row listP[i] places before the matched
                        // member. Member rows must keep a row with sub-number K exactly K places
                        // after its sub-number 0 row, or the wrong name is shown and the index can
                        // go negative.
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            // listI holds six hex digits per row, read as RRGGBB, so "FF8000"
                            // gives rgb(255, 128, 0). A shorter string throws from substring and
                            // non-hex text throws from parseInt. The colour, like the name above,
                            // comes from the row listP[i] places earlier.
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        // start is the source member's listB. end, set below, is the target
                        // member's listC.
                        start = listB[j];
                        owner = listG[j];
                        break;
                    }
                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        // The target's name and colour come from the row listR[i] places earlier,
                        // the same layout rule as for the source.
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                // Bad is (int)(end - start). With start 100 and end 103.5 it is 3.
                item.setBad((int) (end - start));

                // owner is read only when the person filter is on, because of the short-circuit.
                // It stays null when no member matches the source pair.
                if (!personFlag || owner.equals(personName)) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if(sortFlag == 1) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 1 keeps links whose source listC is on or before today and whose source
                // listB is on or after today.
                if (realStart <= todayToJdn() && start >= todayToJdn() && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 2) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 2 keeps the sortFlag 1 rows plus those whose source listB is before
                // today and whose listH is not 100.
                if (((realStart <= todayToJdn() && start >= todayToJdn()) || (start < todayToJdn() && realEnd != 100)) && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 3) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 3 keeps links whose source listC is on or after today.
                if (realStart >= todayToJdn() && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        } else if (sortFlag == 4) {
            for(int i = 0; i < evtMembers; i++) {

                ItemBean item = new ItemBean();

                double start = 0.0d;
                double end = 0.0d;
                double realStart = 0.0d;
                int realEnd = 0;
                String owner = null;
                for(int j = 0; j < members; j++) {
                    if(listO[i] == listJ[j] && listP[i] == listK[j]) {
                        item.setStringYear(listJ[j] + "." + listK[j]);
                        item.setEvt(listA[j - listP[i]]);
                        if (listE[j] == 0) {
                            item.setColorFrom(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorFrom(Color.rgb(Integer.parseInt(listI[j - listP[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listP[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listP[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubFrom(listA[j]);
                        }
                        start = listB[j];
                        realStart = listC[j];
                        realEnd = listH[j];
                        owner = listG[j];
                        break;
                    }

                }
                for(int j = 0; j < members; j++) {
                    if(listQ[i] == listJ[j] && listR[i] == listK[j]) {
                        item.setName(listJ[j] + "." + listK[j]);
                        item.setGuy(listA[j - listR[i]]);
                        if (listE[j] == 0) {
                            item.setColorTo(getResources().getColor(R.color.colorOrange));
                        } else {
                            item.setColorTo(Color.rgb(Integer.parseInt(listI[j - listR[i]].substring(0, 2), 16), Integer.parseInt(listI[j - listR[i]].substring(2, 4), 16), Integer.parseInt(listI[j - listR[i]].substring(4, 6), 16)));
                        }
                        if (listE[j] == 2) {
                            item.setSubTo(listA[j]);
                        }
                        end = listC[j];
                        break;
                    }

                }

                item.setBad((int) (end - start));

                // sortFlag 4 keeps links whose source listB is on or before today and whose listH
                // is not 100.
                if (start <= todayToJdn() && realEnd != 100 && (!personFlag || owner.equals(personName))) {

                    items.add(item);
                    indices.add(i);

                }
            }
        }
        // listU maps each shown row to its link index, because filtering leaves gaps. With links
        // 0..4 and only 1 and 3 shown, listU is {1, 3}. Row clicks must go through listU, never
        // use position as a link index.
        listU = new int[indices.size()];
        for(int i = 0; i < indices.size(); i++) {
            listU[i] = indices.get(i);
        }

        // The adapter gets the filtered items in the same order as listU.
        ListAdapter2 adapter = new ListAdapter2(getApplicationContext(), items);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // While an overlay sits at content index 2 (modeFlag 3 or 12), row taps are ignored. A
            // second overlay would stack at index 3 and break the fixed removeViewAt(2) and
            // removeViewAt(1) calls.
            if(modeFlag == 3 || modeFlag == 12) {

            } else {

                // LayoutInflaterを取得
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // input_link.xmlを展開
                final View inputView = inflater.inflate(R.layout.input_link, parent, false);
                TextView tv1 = inputView.findViewById(R.id.link_textView2);
                TextView tv2 = inputView.findViewById(R.id.link_textView3);
                TextView tv3 = inputView.findViewById(R.id.link_textView4);
                TextView tv5 = inputView.findViewById(R.id.link_textView6);
                TextView tv6 = inputView.findViewById(R.id.link_textView7);
                TextView tv8 = inputView.findViewById(R.id.link_textView8);
                final Spinner sp1 = inputView.findViewById(R.id.link_spinner1);
                final Spinner sp2 = inputView.findViewById(R.id.link_spinner2);
                TextView tmp = inputView.findViewById(R.id.link_arrow);
                tmp.setTypeface(face);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, listV);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp1.setAdapter(arrayAdapter);
                sp2.setAdapter(arrayAdapter);

                // position1 counts members until one matches the link's source pair. It relies on
                // such a member existing, because the index is used on the member arrays right
                // away.
                int position1 = 0;
                for(int i = 0; i < members; i++) {
                    if(listO[listU[position]] == listJ[i] && listP[listU[position]] == listK[i]) {
                        break;
                    }
                    position1++;
                }

                // linkFrom and linkTo keep the link's original pair. The delete prompt shows
                // these, not the current spinner choice.
                linkFrom = position1;
                sp1.setSelection(position1);
                // listC is shown with link_from and listB with link_to. The cast to long drops any
                // fraction before jdnToYmd.
                tv1.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position1]), jdnToWeekday((long) listC[position1])));
                tv2.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position1]), jdnToWeekday((long) listB[position1])));
                tv3.setText(String.format(getString(R.string.link_owr), listG[position1]));

                int position2 = 0;
                for(int i = 0; i < members; i++) {
                    if(listQ[listU[position]] == listJ[i] && listR[listU[position]] == listK[i]) {
                        break;
                    }
                    position2++;
                }

                linkTo = position2;
                sp2.setSelection(position2);
                tv5.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[position2]), jdnToWeekday((long) listC[position2])));
                tv6.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[position2]), jdnToWeekday((long) listB[position2])));
                tv8.setText(String.format(getString(R.string.link_owr), listG[position2]));

                // Picking another member refreshes its dates and owner. The link arrays are not
                // touched until update is pressed.
                sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {

                        tv1.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[which]), jdnToWeekday((long) listC[which])));
                        tv2.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[which]), jdnToWeekday((long) listB[which])));
                        tv3.setText(String.format(getString(R.string.link_owr), listG[which]));

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {

                        tv5.setText(String.format(getString(R.string.link_from), jdnToYmd((long) listC[which]), jdnToWeekday((long) listC[which])));
                        tv6.setText(String.format(getString(R.string.link_to), jdnToYmd((long) listB[which]), jdnToWeekday((long) listB[which])));
                        tv8.setText(String.format(getString(R.string.link_owr), listG[which]));

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

                // result_position now holds the real link index for the delete and update handlers
                // below. The batch dialogs also overwrite this field, so it must be set each time
                // a row opens.
                result_position = listU[position];
                // 追加
                this.addContentView(
                        inputView, new ViewGroup.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT
                        ));
                modeFlag = 3;

                // キャンセルボタンに動作を追加する
                TextView tvDelete = inputView.findViewById(R.id.il_delete);
                TextView tvCancel = inputView.findViewById(R.id.il_cancel);
                TextView tvOkay = inputView.findViewById(R.id.il_update);

                tvDelete.setOnClickListener(v -> {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.deleteAsk))
                            .setCancelable(false)
                            .setMessage(listJ[linkFrom] + "." + listK[linkFrom] + "\n" + listA[linkFrom] + "\n\n>>\n\n" + listJ[linkTo]+ "." + listK[linkTo] + "\n" + listA[linkTo])
                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {

                                // 上記のviewgroupオブジェクトを捨てる
                                ViewGroup parent2 = (ViewGroup) findViewById(android.R.id.content);
                                // The overlay is removed before the list, keeping index 1 valid
                                // for the removal below.
                                parent2.removeViewAt(2);

                                // ここに削除処理を行う

                                listEO = new int[evtMembers];
                                listEP = new int[evtMembers];
                                listEQ = new int[evtMembers];
                                listER = new int[evtMembers];
                                for(int i = 0; i < evtMembers; i++) {
                                    listEO[i] = listO[i];
                                    listEP[i] = listP[i];
                                    listEQ[i] = listQ[i];
                                    listER[i] = listR[i];
                                }
                                listO = new int[evtMembers - 1];
                                listP = new int[evtMembers - 1];
                                listQ = new int[evtMembers - 1];
                                listR = new int[evtMembers - 1];
                                for(int i = 0; i < result_position; i++) {
                                    listO[i] = listEO[i];
                                    listP[i] = listEP[i];
                                    listQ[i] = listEQ[i];
                                    listR[i] = listER[i];
                                }
                                // Moves the tail down one. With 4 links and result_position 1 it
                                // copies old[2..3] into new[1..2].
                                for(int i = 0; i < evtMembers - result_position - 1; i++) {
                                    listO[result_position + i] = listEO[result_position + i + 1];
                                    listP[result_position + i] = listEP[result_position + i + 1];
                                    listQ[result_position + i] = listEQ[result_position + i + 1];
                                    listR[result_position + i] = listER[result_position + i + 1];
                                }
                                evtMembers--;
                                editFlag = true;

                                parent2.removeViewAt(1);
                                modeFlag = 1;
                                LinkTop();

                            })
                            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                            })
                            .show();
                });

                tvCancel.setOnClickListener(tv -> {

                    // 上記のviewgroupオブジェクトを捨てる
                    ((ViewGroup) findViewById(android.R.id.content)).removeViewAt(2);
                    modeFlag = 1;
                });

                tvOkay.setOnClickListener(tv -> {

                    // spinnerのアイテム指定
                    if(sp1.getSelectedItemPosition() == sp2.getSelectedItemPosition()) {

                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(getString(R.string.linkAsk))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                    }
                    // The link being edited is part of this scan. Pressing update with both
                    // spinners unchanged therefore reports linkExs and leaves the overlay open.
                    for(int i = 0; i < evtMembers; i++) {
                        if(listO[i] == listJ[sp1.getSelectedItemPosition()]
                                && listP[i] == listK[sp1.getSelectedItemPosition()]
                                && listQ[i] == listJ[sp2.getSelectedItemPosition()]
                                && listR[i] == listK[sp2.getSelectedItemPosition()]
                        ) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(R.string.linkExs))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null)
                                    .show();
                            return;
                        }
                    }

                    // 上記のviewgroupオブジェクトを捨てる
                    ViewGroup parent2 = (ViewGroup) findViewById(android.R.id.content);
                    parent2.removeViewAt(2);

                    // ここに更新処理を行う

                    if(evtMembers == 1) {
                        listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                        listP[result_position] = listK[sp1.getSelectedItemPosition()];
                        listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                        listR[result_position] = listK[sp2.getSelectedItemPosition()];
                    } else {
                        // An edit is a removal followed by a sorted insert, so a changed pair
                        // moves to its ordered slot instead of staying in place.
                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for(int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers - 1];
                        listP = new int[evtMembers - 1];
                        listQ = new int[evtMembers - 1];
                        listR = new int[evtMembers - 1];
                        for(int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        for(int i = 0; i < evtMembers - result_position - 1; i++) {
                            listO[result_position + i] = listEO[result_position + i + 1];
                            listP[result_position + i] = listEP[result_position + i + 1];
                            listQ[result_position + i] = listEQ[result_position + i + 1];
                            listR[result_position + i] = listER[result_position + i + 1];
                        }
                        // Removing the old entry drops the count by one, and the default slot
                        // becomes the end of the list. That slot is used when the search below
                        // finds no entry sorting after the edited link.
                        result_position = --evtMembers;
                        for(int i = 0; i < evtMembers; i++) {
                            if(listO[i] == listJ[sp1.getSelectedItemPosition()]) {
                                boolean broken = false;
                                for(int j = i; j < evtMembers; j++) {
                                    if(listO[j] > listJ[sp1.getSelectedItemPosition()]) {
                                        result_position = j;
                                        broken = true;
                                        break;
                                    }
                                    if(listP[j] == listK[sp1.getSelectedItemPosition()]) {
                                        for(int k = j; k < evtMembers; k++) {
                                            if(listO[k] > listJ[sp1.getSelectedItemPosition()]) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(listO[k] == listJ[sp1.getSelectedItemPosition()]
                                                    && listP[k] > listK[sp1.getSelectedItemPosition()]
                                            ) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(listQ[k] == listJ[sp2.getSelectedItemPosition()]) {
                                                for (int l = k; l < evtMembers; l++) {
                                                    if(listO[l] > listJ[sp1.getSelectedItemPosition()]) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                            && listP[l] > listK[sp1.getSelectedItemPosition()]
                                                    ) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listO[l] == listJ[sp1.getSelectedItemPosition()]
                                                            && listP[l] == listK[sp1.getSelectedItemPosition()]
                                                            && listQ[l] > listJ[sp2.getSelectedItemPosition()]
                                                    ) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                    if(listR[l] > listK[sp2.getSelectedItemPosition()]) {
                                                        result_position = l;
                                                        broken = true;
                                                        break;
                                                    }
                                                }
                                            } else if(listQ[k] > listJ[sp2.getSelectedItemPosition()]) {
                                                result_position = k;
                                                broken = true;
                                                break;
                                            }
                                            if(broken) { break; }
                                        }
                                    } else if(listP[j] > listK[sp1.getSelectedItemPosition()]) {
                                        result_position = j;
                                        broken = true;
                                        break;
                                    }
                                    if(broken) { break; }
                                }
                                if(broken) { break; }
                            } else if(listO[i] > listJ[sp1.getSelectedItemPosition()]) {
                                result_position = i;
                                break;
                            }
                        }

                        listEO = new int[evtMembers];
                        listEP = new int[evtMembers];
                        listEQ = new int[evtMembers];
                        listER = new int[evtMembers];
                        for(int i = 0; i < evtMembers; i++) {
                            listEO[i] = listO[i];
                            listEP[i] = listP[i];
                            listEQ[i] = listQ[i];
                            listER[i] = listR[i];
                        }
                        listO = new int[evtMembers + 1];
                        listP = new int[evtMembers + 1];
                        listQ = new int[evtMembers + 1];
                        listR = new int[evtMembers + 1];
                        // Same copy-insert as for a new link, into arrays one longer than the
                        // reduced count.
                        for(int i = 0; i < result_position; i++) {
                            listO[i] = listEO[i];
                            listP[i] = listEP[i];
                            listQ[i] = listEQ[i];
                            listR[i] = listER[i];
                        }
                        listO[result_position] = listJ[sp1.getSelectedItemPosition()];
                        listP[result_position] = listK[sp1.getSelectedItemPosition()];
                        listQ[result_position] = listJ[sp2.getSelectedItemPosition()];
                        listR[result_position] = listK[sp2.getSelectedItemPosition()];
                        for(int i = 0; i < evtMembers - result_position; i++) {
                            listO[result_position + i + 1] = listEO[result_position + i];
                            listP[result_position + i + 1] = listEP[result_position + i];
                            listQ[result_position + i + 1] = listEQ[result_position + i];
                            listR[result_position + i + 1] = listER[result_position + i];
                        }
                        // The count returns to its value before the edit.
                        evtMembers++;
                    }
                    editFlag = true;

                    parent2.removeViewAt(1);
                    modeFlag = 1;
                    LinkTop();
                });
            }
        });
    }

}
