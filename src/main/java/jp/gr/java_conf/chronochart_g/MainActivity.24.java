package jp.gr.java_conf.chronochart_g;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MainActivity extends AppCompatActivity {

    private CustomProgressDialog waitDialog;        // プログレスダイアログ

    private XYMultipleSeriesRenderer mRenderer;
    private GraphicalView            mChartView;
    private double span;
    private int modeFlag;

    /**
     * These hold the view range that Task_PDF restores once the export ends.
     */
    private double xPreMin, xPreMax;
    private double yPreMin, yPreMax;

    private double xMin;
    private double xMax;

    private DirectionDialog directionDialog;

    // プログレスダイアログ
    private ProgressDialog p_Dlg;

    // for setting
    private int setting_pdfHorMargin;
    private int setting_pdfVerMargin;
    private int setting_pdfLeftMargin;
    private int setting_pdfBottomMargin;
    private int setting_numberOfBiography;
    private int setting_horInPages;
    private int setting_verInPages;

    /**
     * The Y offset added to every page's window in the PDF export.
     */
    private double startPdf;
    private Bitmap dBmp;

    // 色
    private int setting_color_text_red;
    private int setting_color_text_green;
    private int setting_color_text_blue;

    // 画面固定
    private int minRng;
    private int maxRng;
    private int swMinRng;
    private int swMaxRng;
    private double swMin;
    private double swMax;

    // ページ数
    private int horPages;
    /**
     * horPages counts page columns. verPages counts chart rows across all pages, and a page break
     * comes every setting_verInPages rows.
     */
    private int verPages;


    public class Task_PDF extends AsyncTask<String, Void, Boolean> {

        /**
         * A4 landscape in PDF points. Every page of the export uses this size.
         */
        private static final int A4_X = 842;
        private static final int A4_Y = 595;

        /**
         * These are computed once, when the task object is built, from the settings held at that
         * moment. The division is integer, so the remainder is dropped, and a horInPages or
         * verInPages of zero throws here. Example: a margin of 21 and horInPages 4 give (842 - 42)
         * / 4 = 200.
         */
        private int horEachWidth  = (A4_X - setting_pdfHorMargin * 2) / setting_horInPages;
        private int verEachHeight = (A4_Y - setting_pdfVerMargin * 2) / setting_verInPages;
        PdfDocument pdfDocument = new PdfDocument();
        int pageNumber = 0;
        PdfDocument.Page page;
        Canvas canvas;

        @Override
        protected void onPreExecute() {
            // 最初は、一回だけ
            pageNumber++;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // The X window is fixed for the first row, starting at 0.8 and spanning
            // numberOfBiography.
            xMin = 0.8;
            xMax = setting_numberOfBiography + xMin;
            // 横（X軸）設定 固定
            mRenderer.setXAxisMin(xMin);
            mRenderer.setXAxisMax(xMax);

        }

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // This runs on the worker thread. The drawing and the PDF pages are only touched in
            // onPreExecute and onPostExecute.
            YInitFull();

            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {
            double verMin, verMax;

            // 横方向のページ
            for (int hor = 0; hor < horPages; hor++) {

                // 縦方向の段
                for (int ver = 0; ver < verPages; ver++) {
                    // ページ内の最初の段かどうかで縦範囲を決める
                    if (ver % setting_verInPages == 0) {
                        verMin = setting_pdfVerMargin;
                        verMax = setting_pdfVerMargin + verEachHeight;
                    } else {
                        // Rows after the first on a page move up by pdfBottomMargin per row, so
                        // that each row overlaps the one above it. Example: verMargin 20,
                        // verEachHeight 100, bottomMargin 10 and row 2 give verMin 200 and verMax
                        // 300.
                        verMin = setting_pdfVerMargin + verEachHeight * (ver % setting_verInPages) - setting_pdfBottomMargin * (ver % setting_verInPages);
                        verMax = setting_pdfVerMargin + verEachHeight * (ver % setting_verInPages + 1) - setting_pdfBottomMargin * (ver % setting_verInPages);
                    }

                    // Each horizontal page starts its own Y window, span wide. Example: span 10,
                    // horInPages 3, startPdf 0 and hor 1 give 30..40, and the columns on that page
                    // then cover 30..60.
                    mRenderer.setYAxisMin(span * setting_horInPages * hor + startPdf);
                    mRenderer.setYAxisMax(span * (setting_horInPages * hor + 1) + startPdf);

                    for (int index = 0; index < setting_horInPages; index++) {
                        if(index == 0) {
                            // Only the first column keeps visible X labels. Later columns make
                            // them transparent and then crop the label strip off the left, so the
                            // labels are not repeated across the page.
                            mRenderer.setXLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));
                        } else {
                            mRenderer.setXLabelsColor(Color.argb(0, 0, 0, 0));
                        }
                        mChartView.repaint();
                        dBmp = MainActivity.this.getViewBitmap(mChartView);

                        // PDFにDRaw!
                        float hozMin,hozMax;
                        if(index == 0) {
                            dBmp  = Bitmap.createBitmap  (dBmp, 0, 0, dBmp.getWidth(), dBmp.getHeight(), null, true);
                            hozMin = setting_pdfHorMargin;
                            hozMax = horEachWidth + setting_pdfHorMargin;
                        } else {
                            // 列を跨ぐときはグラフラベル幅を差し引く
                            dBmp  = Bitmap.createBitmap  (dBmp, setting_pdfLeftMargin, 0, dBmp.getWidth() - setting_pdfLeftMargin, dBmp.getHeight(), null, true);
                            // Later columns are narrower by the cropped label width. Example:
                            // horEachWidth 200, leftMargin 30, horMargin 20 and index 2 give
                            // 390..560.
                            hozMin = horEachWidth + (horEachWidth - setting_pdfLeftMargin) * (index - 1) + setting_pdfHorMargin;
                            hozMax = horEachWidth + (horEachWidth - setting_pdfLeftMargin) * index + setting_pdfHorMargin;
                        }

                        // Drawを行う
                        RectF rectF = new RectF((float) hozMin, (float) verMin, (float) hozMax, (float) verMax);

                        // A separate copy is drawn and then recycled straight after, so its pixels
                        // are released on each pass of the loop.
                        Bitmap bmpOpaque = Bitmap.createScaledBitmap(dBmp, dBmp.getWidth(), dBmp.getHeight(), false);
                        canvas.drawBitmap(bmpOpaque, null, rectF, null);
                        bmpOpaque.recycle();

                        // Y軸の範囲を次の列へずらす
                        double oldYMin = mRenderer.getYAxisMin();
                        double oldYMax = mRenderer.getYAxisMax();
                        mRenderer.setYAxisMin(oldYMax);
                        mRenderer.setYAxisMax(oldYMax * 2 - oldYMin);


                    }

                    // X軸の範囲を次の段へずらす
                    double oldXMin = mRenderer.getXAxisMin();
                    double oldXMax = mRenderer.getXAxisMax();
                    mRenderer.setXAxisMin(oldXMax);
                    mRenderer.setXAxisMax(oldXMax * 2 - oldXMin);

                    // ページ内の最後の段のときに、改ページさせる（最終段を除く）
                    if (ver % setting_verInPages == setting_verInPages - 1 && ver + 1 != verPages) {
                        // 改ページ処理
                        pdfDocument.finishPage(page);
                        // ページ数追加
                        pageNumber++;
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                    }
                }

                // The X window is reset so the next horizontal page starts again from the first
                // row's range.
                xMin = 0.8;
                xMax = setting_numberOfBiography + xMin;
                // 横（X軸）設定 固定
                mRenderer.setXAxisMin(xMin);
                mRenderer.setXAxisMax(xMax);

                if (hor + 1 != horPages) {
                    // ここが改ページ
                    pdfDocument.finishPage(page);
                    // ページ数追加
                    pageNumber++;
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_X, A4_Y, pageNumber).create();
                    page = pdfDocument.startPage(pageInfo);
                    canvas = page.getCanvas();
                }
            }
            // The page left open by the loops must be finished before writeTo.
            pdfDocument.finishPage(page);

            // The last column left the X labels transparent, so the on-screen color is restored
            // here.
            mRenderer.setXLabelsColor(Color.rgb(setting_color_text_red, setting_color_text_green, setting_color_text_blue));


            // PDFファイルとして保存する
            try {
                long unixTime = System.currentTimeMillis();
                final String outPath;
                String head = "chart_";
                // get Date&Time
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                Date now = new Date(unixTime);
                String nowDate = date.format(now);
                String type = ".pdf";
                outPath = head + nowDate + type;
                File extro = Environment.getExternalStorageDirectory();
                File absolutePath = new File(extro.getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS, outPath);
                FileOutputStream fos = new FileOutputStream(absolutePath);
                // On an IOException only the stack trace is printed. No save message is shown and
                // the file is not registered.
                pdfDocument.writeTo(fos);

                Toast.makeText(MainActivity.this, getString(R.string.savedString), Toast.LENGTH_LONG).show();


                // 保存したファイルを登録する
                galleryAddPic(absolutePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The document is closed whether or not the write succeeded.
            pdfDocument.close();

            // ダイアログ停止
            if (p_Dlg != null) {
                p_Dlg.dismiss();
                p_Dlg = null;
            }

            // 表示範囲を元に戻す
            mRenderer.setXAxisMin(xPreMin);
            mRenderer.setXAxisMax(xPreMax);
            mRenderer.setYAxisMin(yPreMin);
            mRenderer.setYAxisMax(yPreMax);

            // ダイアログを表示して画面更新
            if (waitDialog == null) {

                waitDialog = new CustomProgressDialog(MainActivity.this);
                waitDialog.show();

                new Task_Range_Update().execute();

            }

        }

    }


    /**
     * from下端タスク
     */
    public class Task_Bottom extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // setting more & less
            swMin = mRenderer.getXAxisMin();
            // The X range and the range indices are recorded before BioViewBottom changes them.
            swMax = mRenderer.getXAxisMax();
            swMinRng = minRng;
            swMaxRng = maxRng;

            // Y軸下端　タスクバックグラウンド中
            BioViewBottom();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            // This drops the old chart view before mChartCreate. It assumes the chart layout holds
            // at least one child, and an empty layout throws here.
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();


            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // The direction dialog is closed as well, so it does not stay open over the redrawn
            // chart.
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }


    /**
     * from上端タスク
     */
    public class Task_Top extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // setting more & less
            swMin = mRenderer.getXAxisMin();
            // The X range and the range indices are recorded before BioViewTop changes them.
            swMax = mRenderer.getXAxisMax();
            swMinRng = minRng;
            swMaxRng = maxRng;

            // Y軸上端　タスクバックグラウンド中
            BioViewTop();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }


    /**
     * 上下・前後タスク
     */
    public class Task_Switch extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // 前に戻す境界バックグラウンド中
            BioViewBack();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }


    /**
     * Y軸・All自動タスク
     */
    public class Task_AdjustY_Now extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Now();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }



    /**
     * Y軸・　Continue内 下から
     */
    public class Task_AdjustY_Reverse_Low extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Reverse_Low();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・All自動タスク　下から
     */
    public class Task_AdjustY_Low extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Low();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・　Continue内
    */
    public class Task_AdjustY_Reverse extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY_Reverse();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * Y軸・All自動タスク
     */
    public class Task_AdjustY extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸・All　タスクバックグラウンド中
            AdjustY();
            // Range
            RangeUpdate();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
            if (directionDialog != null) {
                directionDialog.dismiss();
                directionDialog = null;
            }
        }
    }

    /**
     * -ボタン
     */
    public class Task_Zoom_Out extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Only the zoom runs on the worker thread. TextUpdate and RangeUpdate run later on the
            // UI thread, in onPostExecute.
            ExZoomOut();
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 文字、固定範囲、再描画
            TextUpdate();
            // This runs after TextUpdate, so the fixed range follows the new zoom before the chart
            // is rebuilt.
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    /**
     * ＋ボタン
     */
    public class Task_Zoom_In extends AsyncTask<String, Void, Boolean> {

        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            ExZoomIn();
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 文字、固定範囲、再描画
            TextUpdate();
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    /**
     * Initタスク
     */
    public class Task_Init extends AsyncTask<String, Void, Boolean> {
        /**
         * 処理時間のかかる処理を行う
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Y軸初期化　タスクバックグラウンド中
            YInit();
            // Returns
            return true;
        }

        /**
         * 処理後、呼び出し元に結果を戻す
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // 固定範囲、再描画
            RangeUpdate();

            // グラフ再描画
            mChartView = null;
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            layout.removeViewAt(0);
            // グラフ作成
            mChartCreate();

            // ダイアログの終了
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // グラフのフォーカス設定
            switch (modeFlag) {
                // Values without a case leave modeFlag unchanged and set no focus.
                case 0:
                case 6:
                    ProjectTop();
                    break;
                case 1:
                    AutoTop();
                    break;
                case 3:
                case 7:
                    TaskTop();
                    break;
                case 4:
                case 8:
                    // Modes 4 and 8 only switch modeFlag to 2 and call no focus method.
                    modeFlag = 2;
                    break;
            }
        }
    }



    /**
     * プログレスダイアログ
     */
    private class CustomProgressDialog extends Dialog {
        public CustomProgressDialog(Context context) {
            // This uses a custom theme and layout instead of ProgressDialog's built-in look.
            super(context, R.style.Theme_CustomProgressDialog);
            this.setContentView(R.layout.custom_progress);
        }
    }
}
