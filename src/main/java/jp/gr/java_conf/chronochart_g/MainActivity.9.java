package jp.gr.java_conf.chronochart_g;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screens are stacked in the content frame: the base layout at index 0, the current screen at
 * index 1, and an input overlay at index 2. Handlers remove views by these indices.
 */
public class MainActivity extends AppCompatActivity {

    private boolean paid;
    private boolean editFlag = false;
    private String currentProject;
    private int[] listS;
    private String[] listT;
    private double[] listN;
    private String[] listW;
    private int todoMembers;
    private String projectMemo = "";
    private int result_position;        //アラートダイアログで選択された項目
    boolean downloadFlag = false;

    private int sortTodoFlag = 0;
    /**
     * Values set here: 0 when leaving for ProjectTop, 1 with the list showing, 2 when the chart is
     * requested, and 3 while an input overlay is open.
     */
    private int modeFlag;
    private int currentTab = 0;

    private CustomProgressDialog waitDialog;

    /**
     * A dialog with the custom progress theme and layout, shown while Task_Bio_New runs.
     */
    private class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_CustomProgressDialog);
            setContentView(R.layout.custom_progress);
        }
    }

    /**
     * Prepares the chart off the UI thread, then replaces the chart view and closes the wait
     * dialog.
     */
    public class Task_Bio_New extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {

            // playFlag makes BioViewTop and AdjustY run only on the first task, while RangeUpdate
            // runs every time. This method runs on the background thread.
            if (playFlag == false) {
                BioViewTop();
                AdjustY();
                playFlag = true;
            }

            RangeUpdate();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismissing and nulling waitDialog lets the chart button start a task again.
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // Runs on the UI thread after doInBackground. The old chart view at index 0 of the
            // chart layout is removed before mChartCreate is called.
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            mChartCreate();

        }

    }


    protected void TodoTop() {

        currentTab = 2;

        final View viewMain = getLayoutInflater().inflate(R.layout.list_event, null);

        // ツールバーを使用する場合の記述
        Toolbar toolbar = (Toolbar)viewMain.findViewById(R.id.toolbarTask);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With unsaved edits, the user must confirm before leaving. Confirming clears
                // editFlag and modeFlag without calling a save method here, and cancel keeps this
                // screen.
                if (editFlag) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.returnAsk))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yesIam), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The content frame holds the base layout at index 0 and this
                                    // screen at index 1. The screen is removed before ProjectTop
                                    // adds the next one.
                                    ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                                    mainView.removeViewAt(1);

                                    editFlag = false;
                                    modeFlag = 0;
                                    ProjectTop();


                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                    mainView.removeViewAt(1);

                    editFlag = false;
                    modeFlag = 0;
                    ProjectTop();

                }

            }
        });


        // フォントの参照
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

        TextView textView4 = (TextView)viewMain.findViewById(R.id.textView4);
        TextView textView5 = (TextView)viewMain.findViewById(R.id.textView5);
        TextView textView6 = (TextView)viewMain.findViewById(R.id.textView6);
        TextView textView7 = (TextView)viewMain.findViewById(R.id.textView7);
        TextView textView8 = (TextView)viewMain.findViewById(R.id.textView8);
        TextView textView9 = (TextView)viewMain.findViewById(R.id.textView9);
        TextView textView10 = (TextView)viewMain.findViewById(R.id.textView10);

        TextView itemTV = (TextView)viewMain.findViewById(R.id.logo_tv);
        TextView itemTask = (TextView)viewMain.findViewById(R.id.logo_task);
        TextView itemLink = (TextView)viewMain.findViewById(R.id.logo_link);
        TextView itemTodo = (TextView)viewMain.findViewById(R.id.logo_todo);



        textView4.setTypeface(fontAwesome);
        textView5.setTypeface(fontAwesome);
        textView6.setTypeface(fontAwesome);
        textView7.setVisibility(View.INVISIBLE);
        textView8.setText(R.string.icon_fa15);
        textView8.setTypeface(fontAwesome);
        textView9.setVisibility(View.INVISIBLE);
        textView10.setTypeface(fontAwesome);

        // For a downloaded project an icon glyph is added after the title, so the title also needs
        // the icon font.
        if (downloadFlag) {
            itemTV.setText(currentProject + " " + getString(R.string.icon_fa21));
            itemTV.setTypeface(fontAwesome);
        } else {
            itemTV.setText(currentProject);
        }
        itemTask.setTextColor(Color.GRAY);
        itemLink.setTextColor(Color.GRAY);
        itemTodo.setTextColor(Color.WHITE);

        textView4.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                modeFlag = 2;

                // waitDialog also works as a busy flag: while it is non-null, another tap does not
                // start a second task. onPostExecute clears it.
                if (waitDialog == null) {
                    waitDialog = new CustomProgressDialog(MainActivity.this);
                    waitDialog.show();
                    new Task_Bio_New().execute();
                }

            }
        });


        textView6.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                // A downloaded project is saved to the cloud only when paid is set; otherwise a
                // toast is shown and nothing is saved. A local project always goes to ProjectSave.
                if (downloadFlag) {
                    if (paid) {
                        ProjectSaveCloud();
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.premiumAsk), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ProjectSave();
                }
            }
        });


        textView8.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                //アラートダイアログのリスト項目
                listW = new String[1];
                listW[0] = getString(R.string.autoTodo1);
                // Reset on every open so the dialog starts with its only option selected. If the
                // user never taps an option, the OK handler still sees 0.
                result_position = 0;

                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.batchUpdate))
                        .setCancelable(false)
                        .setSingleChoiceItems(listW, result_position, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result_position = which;
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //完了日時の昇順に整列する
                                if (todoMembers > 0) {
                                    if (result_position == 0) {

                                        //完了済みのアイテムを判別する
                                        int listFinish = todoMembers;
                                        for (int i = 0; i < todoMembers; i++) {
                                            if (listS[i] == 1) {
                                                listFinish = i;
                                                break;
                                            }
                                        }

                                        //完了済みのリストを完了日時の昇順に整列する
                                        List<ItemBean> list = new ArrayList<ItemBean>();
                                        for (int i = 0; i < listFinish; i++) {
                                            ItemBean item = new ItemBean();
                                            item.setType(listS[i]);
                                            item.setGuy(listT[i]);
                                            // Undated items (listN 0) get 2488070 as their sort
                                            // key, so they sort after any dated item with a
                                            // smaller key. The key is turned back into 0 when the
                                            // arrays are written, so the sentinel never stays in
                                            // listN.
                                            if (listN[i] == 0) {
                                                item.setColor(2488070);     //完了日時が未設定の場合はリストの最後に付ける
                                            } else {
                                                item.setColor((int) listN[i]);
                                            }

                                            list.add(item);
                                        }
                                        // Each group is sorted by its own key in ascending order,
                                        // so the type-0/type-1 split is kept. Collections.sort is
                                        // stable, so items with equal keys keep their relative
                                        // order.
                                        Collections.sort(list, new Comparator<ItemBean>() {
                                            public int compare(ItemBean p1, ItemBean p2) {
                                                return p1.getColor() - p2.getColor();
                                            }
                                        });
                                        for (int i = 0; i < listFinish; i++) {
                                            listS[i] = list.get(i).getType();
                                            listT[i] = list.get(i).getGuy();
                                            if (list.get(i).getColor() == 2488070) {
                                                listN[i] = 0;
                                            } else {
                                                listN[i] = list.get(i).getColor();
                                            }

                                        }

                                        //未完了のリストを完了日時の昇順に整列する
                                        List<ItemBean> list2 = new ArrayList<ItemBean>();
                                        for (int i = listFinish; i < todoMembers; i++) {
                                            ItemBean item = new ItemBean();
                                            item.setType(listS[i]);
                                            item.setGuy(listT[i]);
                                            // Same sentinel as the first group, so undated items
                                            // also go last here.
                                            if (listN[i] == 0) {
                                                item.setColor(2488070);     //完了日時が未設定の場合はリストの最後に付ける
                                            } else {
                                                item.setColor((int) listN[i]);
                                            }
                                            list2.add(item);
                                        }
                                        Collections.sort(list2, new Comparator<ItemBean>() {
                                            public int compare(ItemBean p1, ItemBean p2) {
                                                return p1.getColor() - p2.getColor();
                                            }
                                        });
                                        for (int i = 0; i < todoMembers - listFinish; i++) {
                                            listS[i + listFinish] = list2.get(i).getType();
                                            listT[i + listFinish] = list2.get(i).getGuy();
                                            if (list2.get(i).getColor() == 2488070) {
                                                listN[i + listFinish] = 0;
                                            } else {
                                                listN[i + listFinish] = list2.get(i).getColor();
                                            }
                                        }

                                        editFlag = true;
                                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                                        mainView.removeViewAt(1);
                                        TodoTop();

                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        });

        textView10.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View inputView = inflater.inflate(R.layout.input_memo, null);

                //メモ入力領域の宣言
                final EditText editText = (EditText) inputView.findViewById(R.id.dialog_editText8);
                editText.setText(projectMemo);

                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Blocks list taps while the overlay is shown. Both cancel and update set modeFlag
                // back to 1.
                modeFlag = 3;

                final TextView textTitle = (TextView) inputView.findViewById(R.id.id_title);
                final TextView cancel = (TextView) inputView.findViewById(R.id.id_cancel);
                final TextView update = (TextView) inputView.findViewById(R.id.id_update);

                //ダウンロードプロジェクトかどうかを判断する
                if (downloadFlag) {
                    textTitle.setText(currentProject + " " + getString(R.string.icon_fa21));
                    textTitle.setTypeface(fontAwesome);
                } else {
                    textTitle.setText(currentProject);
                }

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        //キーボードを非表示にする
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                    }
                });

                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //入力されたメモ内容を保存する
                       projectMemo = editText.getText().toString();

                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        editFlag = true;

                        //キーボードを非表示にする
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                });

            }
        });

        itemTask.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                TaskTop();
            }
        });

        itemLink.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                mainView.removeViewAt(1);

                LinkTop();
            }
        });

        //Todo画面を表示中なので何もしない
        itemTodo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Attached after the listeners are set. findViewById on the activity below can find the
        // list only once this view is added.
        addContentView(viewMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



        final ListView listView = (ListView) findViewById(R.id.list);

        final List<ItemBean> list = new ArrayList<ItemBean>();
        // The list is filled only when sortTodoFlag is 0. For any other value the screen shows an
        // empty list.
        if (sortTodoFlag == 0) {
            for (int i = 0; i < todoMembers; i++) {
                ItemBean item = new ItemBean();
                item.setType(listS[i]);
                item.setGuy(listT[i]);
                // listN 0 means no date and is shown as an empty string. Other values are turned
                // into "yyyy.MM.dd" text.
                if (listN[i] == 0) {
                    item.setEvt("");        //完了日時が未設定の場合は空文字をセットする
                } else {
                    item.setEvt(jdnToYyyyMmDd((long) listN[i]));
                }


                list.add(item);
            }
        }

        final ListAdapter4 adapter = new ListAdapter4(getApplicationContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //入力画面を表示中は処理しない
                if (modeFlag == 3) {
                    return;
                }

                //押されたボタンで処理を分ける
                if (view.getId() == R.id.textViewButton) {
                    if (list.get(position).getType() == 0) {
                        list.get(position).setType(1);      //該当するリストの項目を未完としてセットする

                        //該当する項目を完了済みの項目の後ろへ移動する
                        for (int i = position; i < list.size() - 1; i++) {
                            int type = list.get(i).getType();
                            String guy = list.get(i).getGuy();
                            String evt = list.get(i).getEvt();
                            if (list.get(i + 1).getType() == 0) {
                                list.get(i).setType(list.get(i + 1).getType());
                                list.get(i).setGuy(list.get(i + 1).getGuy());
                                list.get(i).setEvt(list.get(i + 1).getEvt());
                                list.get(i + 1).setType(type);
                                list.get(i + 1).setGuy(guy);
                                list.get(i + 1).setEvt(evt);
                            }
                        }

                    } else {
                        list.get(position).setType(0);      //該当するリストの項目を完了としてセットする

                        // The reverse of the move above: the item just set to type 0 walks
                        // backward past every type-1 item in front of it, so it ends up last in
                        // the type-0 group. For [0,1,1,1] and a tap on position 3, the result is
                        // [0,0,1,1]. At position 0 the loop body never runs.
                        for (int i = 0; i < position; i++) {
                            int index = position - i;
                            int type = list.get(index).getType();
                            String guy = list.get(index).getGuy();
                            String evt = list.get(index).getEvt();
                            if (list.get(index - 1).getType() == 1) {
                                list.get(index).setType(list.get(index - 1).getType());
                                list.get(index).setGuy(list.get(index - 1).getGuy());
                                list.get(index).setEvt(list.get(index - 1).getEvt());
                                list.get(index - 1).setType(type);
                                list.get(index - 1).setGuy(guy);
                                list.get(index - 1).setEvt(evt);
                            }

                        }

                    }

                    editFlag = true;
                    adapter.notifyDataSetChanged();

                    // listS, listT and listN are reallocated to the new size and refilled from
                    // list after every change, so the arrays always match the displayed order.
                    // Dates are parsed back from "yyyy.MM.dd" text at fixed positions: characters
                    // 0–3 are the year, 5–6 the month, 8–9 the day. An empty string maps to 0.
                    todoMembers = list.size();
                    listS = new int[todoMembers];
                    listT = new String[todoMembers];
                    listN = new double[todoMembers];
                    for (int i = 0; i < todoMembers; i++) {
                        listS[i] = list.get(i).getType();
                        listT[i] = list.get(i).getGuy();
                        if (list.get(i).getEvt().equals("")) {
                            listN[i] = 0;
                        } else {
                            int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                            int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                            int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                            double jdn = ymdToJdn(year, month, day);
                            listN[i] = jdn;
                        }
                    }

                } else if (view.getId() == R.id.textViewClose){
                    // Only type-1 items can be removed this way. A tap on a type-0 item still sets
                    // editFlag and rebuilds the arrays, but the list stays the same.
                    if (list.get(position).getType() == 1) {
                        list.remove(position);
                    }

                    editFlag = true;
                    adapter.notifyDataSetChanged();

                    todoMembers = list.size();
                    listS = new int[todoMembers];
                    listT = new String[todoMembers];
                    listN = new double[todoMembers];
                    for (int i = 0; i < todoMembers; i++) {
                        listS[i] = list.get(i).getType();
                        listT[i] = list.get(i).getGuy();
                        if (list.get(i).getEvt().equals("")) {
                            listN[i] = 0;
                        } else {
                            int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                            int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                            int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                            double jdn = ymdToJdn(year, month, day);
                            listN[i] = jdn;
                        }
                    }


                } else {
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // The list is passed only for layout params, with attachToRoot false. The view
                    // is attached to the content frame as index 2 below.
                    final View inputView = inflater.inflate(R.layout.input_todo, parent, false);
                    final EditText editText = (EditText) inputView.findViewById(R.id.dialog_editText1);
                    //ボタンの宣言
                    final TextView buttonOk = (TextView) inputView.findViewById(R.id.dialog_textView1);
                    final TextView buttonBack = (TextView) inputView.findViewById(R.id.dialog_textView2);
                    final TextView buttonCross = (TextView) inputView.findViewById(R.id.dialog_textView3);
                    final TextView buttonYmd = (TextView) inputView.findViewById(R.id.dialog_textView4);
                    final TextView textViewYmd = (TextView) inputView.findViewById(R.id.dialog_textView5);
                    final TextView textViewCancel = (TextView) inputView.findViewById(R.id.dialog_textView6);


                    //リスト内容をテンプレートに転送する
                    editText.setText(list.get(position).getGuy());
                    Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                    buttonBack.setTypeface(fontAwesome);
                    buttonCross.setTypeface(fontAwesome);
                    buttonYmd.setTypeface(fontAwesome);

                    //テンプレートにフォーカスを当てキーボードを表示する
                    editText.requestFocus();

                    textViewYmd.setText(list.get(position).getEvt());
                    // The clear-date icon appears only when the item already has a date.
                    if (!textViewYmd.getText().equals("")) {
                        textViewCancel.setText(R.string.icon_fa17);
                        textViewCancel.setTypeface(fontAwesome);
                    }

                    final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);



                    addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    modeFlag = 3;

                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                            //テンプレートの内容をリストに転送する
                            list.get(position).setGuy(editText.getText().toString());
                            // The date text is stored as shown. The array rebuild below parses it,
                            // so it must be empty or in "yyyy.MM.dd" form.
                            list.get(position).setEvt(textViewYmd.getText().toString());
                            editFlag = true;
                            adapter.notifyDataSetChanged();

                            todoMembers = list.size();
                            listS = new int[todoMembers];
                            listT = new String[todoMembers];
                            listN = new double[todoMembers];
                            for (int i = 0; i < todoMembers; i++) {
                                listS[i] = list.get(i).getType();
                                listT[i] = list.get(i).getGuy();
                                if (list.get(i).getEvt().equals("")) {
                                    listN[i] = 0;
                                } else {
                                    int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                    int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                    int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                    double jdn = ymdToJdn(year, month, day);
                                    listN[i] = jdn;
                                }
                            }

                        }
                    });

                    buttonBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                        }
                    });

                    buttonCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                            mainView.removeViewAt(2);

                            modeFlag = 1;

                            //リストの値を削除する
                            list.remove(position);
                            editFlag = true;
                            adapter.notifyDataSetChanged();

                            todoMembers = list.size();
                            listS = new int[todoMembers];
                            listT = new String[todoMembers];
                            listN = new double[todoMembers];
                            for (int i = 0; i < todoMembers; i++) {
                                listS[i] = list.get(i).getType();
                                listT[i] = list.get(i).getGuy();
                                if (list.get(i).getEvt().equals("")) {
                                    listN[i] = 0;
                                } else {
                                    int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                    int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                    int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                    double jdn = ymdToJdn(year, month, day);
                                    listN[i] = jdn;
                                }
                            }

                        }
                    });
                    buttonYmd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Without a saved date the picker opens at today. Otherwise it opens
                            // at the item's saved date, not at a date picked earlier in this
                            // overlay. DatePicker months are 0-based, so 1 is subtracted from the
                            // parsed month here and added back in onDateSet, where monthOfYear 0
                            // becomes "01".
                            if (list.get(position).getEvt().equals("")) {
                                String jdString = jdnToYyyyMmDd(todayToJdn());
                                DatePickerDialog completedDateDialog = new DatePickerDialog(
                                        MainActivity.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                // Builds the same zero-padded "yyyy.MM.dd" text that
                                                // the parse after OK reads at fixed positions.
                                                String ymd = String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth);
                                                textViewYmd.setText(ymd);

                                                textViewCancel.setText(R.string.icon_fa17);
                                                textViewCancel.setTypeface(fontAwesome);                                            }
                                        },
                                        Integer.parseInt(jdString.substring(0, 4)), Integer.parseInt(jdString.substring(5, 7)) - 1, Integer.parseInt(jdString.substring(8, 10)));
                                completedDateDialog.show();
                            } else {
                                DatePickerDialog completedDateDialog2 = new DatePickerDialog(
                                        MainActivity.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                String ymd = String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth);
                                                textViewYmd.setText(ymd);
                                            }
                                        },
                                        Integer.parseInt(list.get(position).getEvt().substring(0, 4)), Integer.parseInt(list.get(position).getEvt().substring(5, 7)) - 1, Integer.parseInt(list.get(position).getEvt().substring(8, 10)));
                                completedDateDialog2.show();
                            }
                        }
                    });

                    textViewCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing empties both the date and its icon. With no date set, this
                            // does nothing.
                            if (textViewYmd.getText().equals("")) {
                                //何もしない
                            } else {
                                textViewYmd.setText("");
                                textViewCancel.setText("");
                            }

                        }
                    });
                }
            }
        });

        textView5.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {

                final LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                final View inputView = inflater.inflate(R.layout.input_todo, null);
                final EditText editText = (EditText) inputView.findViewById(R.id.dialog_editText1);
                //ボタンの宣言
                final TextView buttonOk = (TextView) inputView.findViewById(R.id.dialog_textView1);
                final TextView buttonBack = (TextView) inputView.findViewById(R.id.dialog_textView2);
                final TextView buttonCross = (TextView) inputView.findViewById(R.id.dialog_textView3);
                final TextView buttonDate = (TextView) inputView.findViewById(R.id.dialog_textView4);
                final TextView textViewDate = (TextView) inputView.findViewById(R.id.dialog_textView5);
                final TextView textViewCancel = (TextView) inputView.findViewById(R.id.dialog_textView6);


                Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
                buttonOk.setTypeface(fontAwesome);
                buttonBack.setTypeface(fontAwesome);
                // A new item has nothing to delete, so the delete control is left blank.
                buttonCross.setText("");
                buttonDate.setTypeface(fontAwesome);

                //テンプレートにフォーカスを当てキーボードを表示する
                editText.requestFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                modeFlag = 3;

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getCurrentFocus can return null, so the keyboard is hidden only when a
                        // view has focus.
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                        //項目を保存する
                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                        //保存される項目に対して初期値を設定する
                        ItemBean item = new ItemBean();
                        // New items start as type 0 and go in at index 0, which keeps them inside
                        // the type-0 group at the front.
                        item.setType(0);
                        item.setGuy(editText.getText().toString());
                        item.setEvt(textViewDate.getText().toString());
                        list.add(0, item);

                        editFlag = true;
                        adapter.notifyDataSetChanged();

                        todoMembers = list.size();
                        listS = new int[todoMembers];
                        listT = new String[todoMembers];
                        listN = new double[todoMembers];
                        for (int i = 0; i < todoMembers; i++) {
                            listS[i] = list.get(i).getType();
                            listT[i] = list.get(i).getGuy();
                            if (list.get(i).getEvt().equals("")) {
                                listN[i] = 0;       //完了日時が入っていない場合は0をセットする
                            } else {
                                int year = Integer.parseInt(list.get(i).getEvt().substring(0, 4));
                                int month = Integer.parseInt(list.get(i).getEvt().substring(5, 7));
                                int day = Integer.parseInt(list.get(i).getEvt().substring(8, 10));
                                double jdn = ymdToJdn(year, month, day);
                                listN[i] = jdn;
                            }
                        }

                    }
                });

                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            //キーボードを非表示にする
                            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                        //項目の保存をしない
                        ViewGroup mainView = (ViewGroup) findViewById(android.R.id.content);
                        mainView.removeViewAt(2);

                        modeFlag = 1;

                    }
                });

                textViewCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!textViewDate.getText().equals("")) {
                            textViewDate.setText("");
                            textViewCancel.setText("");
                        }
                    }
                });



                buttonDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker for a new item always starts at today.
                        String jdString = jdnToYyyyMmDd(todayToJdn());
                        DatePickerDialog completedDateDialog = new DatePickerDialog(
                                MainActivity.this,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        textViewDate.setText(String.format("%04d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", dayOfMonth));
                                        textViewCancel.setText(R.string.icon_fa17);
                                        textViewCancel.setTypeface(fontAwesome);

                                    }

                                },
                                Integer.parseInt(jdString.substring(0, 4)), Integer.parseInt(jdString.substring(5, 7)) - 1, Integer.parseInt(jdString.substring(8, 10)));
                        completedDateDialog.show();
                    }
                });


            }
        });


    }

}
