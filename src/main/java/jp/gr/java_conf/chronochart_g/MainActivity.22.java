package jp.gr.java_conf.chronochart_g;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MainActivity extends AppCompatActivity
{

	private double startPdf, endPdf, span;      // PDF 作図のための期間開始日と終了日と1チャートの円周期間
	private int members, viewBios, verPages, horPages;        // メンバー人数、ベースラインの数, 段組, 段ページ, ヨコページ
	private int setting_numberOfBiography;      // 設定用変数
	private int setting_verInPages; // 設定用変数
	private int setting_horInPages; // 設定用変数

	// 辞書配列
	private double[] listB, listC;

	private BillingClient billingClient;

	private boolean paid;

	private XYMultipleSeriesRenderer mRenderer;

	private void setPdfPeriod()
	{
		// chart の期間と円周期を設定
		span     = mRenderer.getYAxisMax() - mRenderer.getYAxisMin();

		startPdf = listC[0];
		endPdf = listB[0];

		for (int i= 0; i < members; i++)
		{
			if (startPdf > listC[i]) startPdf = listC[i];
		}

		for (int i= 0; i < members; i++)
		{
			if (endPdf < listB[i]) endPdf = listB[i];
		}
	}

	private int countPdfPages()
	{
		int pdfPages = 0;

		// 縦と横のページ数
		verPages  = (viewBios + setting_numberOfBiography - 1) / setting_numberOfBiography;
		horPages = (int) Math.ceil((endPdf - startPdf) / span / setting_horInPages);
		pdfPages = horPages * (int) Math.ceil(1.0f * verPages / setting_verInPages);

		return pdfPages;
	}

	private void galleryAddPic(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	public long todayToJdn() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public long nextWeekTodayToJdn() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 6);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}


	public long ymdToJdn(int year, int month, int day) {
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public long yyyymmddToJdn(String yyyymmdd) {
		int year = Integer.parseInt(yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(yyyymmdd.substring(5, 7));
		int day = Integer.parseInt(yyyymmdd.substring(8, 10));
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		return ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
	}

	public String yyyymmddPLusDays(String yyyymmdd, int days) {
		int year = Integer.parseInt(yyyymmdd.substring(0, 4));
		int month = Integer.parseInt(yyyymmdd.substring(5, 7));
		int day = Integer.parseInt(yyyymmdd.substring(8, 10));
		double delta = (double) (month - 3) / 12;
		year = year + (int) Math.floor(delta);
		month = month - (int) Math.floor(delta) * 12;
		long jdn = ((long) year * 365) + (long) Math.floor(year / 4.0) - (long) Math.floor(year / 100.0) + (long) Math.floor(year / 400.0) + (long) Math.floor(30.6 * (month - 3) + 0.5) + day + 1721119;
		jdn += days;
		return jdnToYyyyMmDd(jdn);
	}


	public String jdnToYmd(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			month = 1;
			day = 1;
			year++;
		}
		yyyyMmDd = "" + (int) year + "." + (int) month + "." + (int) day;
		return yyyyMmDd;
	}

	public String jdnToMd(long jdn) {
		String mMdd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;

		if (  month == 12 && (day == 32)) {
			day = 1;
			month = 1;
		}
		mMdd = "" + (int) month + "/" + (int) day;
		return mMdd;
	}

	public String jdnToYyyyMmDd(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}
		yyyyMmDd = "" + String.format("%04d", (int) year) + "." + String.format("%02d", (int) month) + "." + String.format("%02d", (int) day);
		return yyyyMmDd;
	}

	public String jdnToYyyyMmDdForFile(long jdn) {
		String yyyyMmDd;
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}
		yyyyMmDd = "" + String.format("%04d", (int) year) + String.format("%02d", (int) month) + String.format("%02d", (int) day);
		return yyyyMmDd;
	}


	public String jdnJustToday() {
		String yyyyMmDd;

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		yyyyMmDd = "" + String.format("%04d", year) + "." + String.format("%02d", (int) month + 1) + "." + String.format("%02d", (int) day);

		return yyyyMmDd;
	}

	public String jdnToWeekday(long jdn) {
		String [] weekDays = {getString(R.string.sunDay), getString(R.string.monDay), getString(R.string.tueDay), getString(R.string.wedDay), getString(R.string.thuDay),
				getString(R.string.friDay), getString(R.string.satDay)};
		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}

		Calendar cal = Calendar.getInstance();
		cal.set((int) year, (int) (month -1), (int) day);

		return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}


	public String jdnToDayYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}



		if (day == 1) {
			yyyyMmDd = (int) month + "/" + (int) day + "\n" + (int) year;
		}

		return yyyyMmDd;
	}

	public String jdnToMonthYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}

		if (day == 1) {
			if (month == 1) {
				yyyyMmDd = (int) month + "\n" + (int) year;
			} else {
				yyyyMmDd = "\n" + (int) month;
			}
		}

		return yyyyMmDd;
	}

	public String jdnToBiDayYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}


		if (day == 1 && month %2 == 0) {
			yyyyMmDd = (int) month + "/" + (int) day + "\n" + (int) year;
		}

		return yyyyMmDd;
	}


	public String jdnToQuarterYear(long jdn) {
		String yyyyMmDd = "";

		jdn = (long) Math.floor(jdn + 68569.5);
		long c = (long) Math.floor(jdn / 36524.25);
		jdn = jdn - (long) Math.floor(c * 36524.25 + 0.75);
		long year = (long) Math.floor((jdn + 1) / 365.25025);
		jdn = jdn - (long) Math.floor(year * 365.25) + 31;
		long month = (long) Math.floor(jdn / 30.59);
		long day = jdn - (long) Math.floor(30.59 * month);
		jdn = (long) Math.floor(month / 11.0);
		month = month + 2 - 12 * jdn;
		year = 100 * (c - 49) + year + jdn;

		if (  month == 12 && (day == 32)) {
			year++;
			day = 1;
			month = 1;
		}


		if (day == 1 && (month == 1 || month == 4 || month == 7 || month == 10)) {
			if (month == 1) {
				yyyyMmDd = (int) month + "\n" + (int) year;
			} else {
				yyyyMmDd = "\n" + (int) month;
			}
		}

		return yyyyMmDd;
	}


	public String minuteConvert(int minInput) {
		int hour, minite;
		hour    = minInput / 60;
		minite  = minInput % 60;
		return hour + " h " + minite + " m";
	}

	public int hourConvert(String hours) {
		String[] split = hours.split(" ", 0);
		String strH = split[0];
		String strM = split[2];
		int iH = Integer.parseInt(strH);
		int iM = Integer.parseInt(strM);
		int min = iH * 60 + iM;
		return min;
	}


	private long calculateFlex(int hour, int min, int interval_days) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);

		Log.v("zzz", "notification time in msec :" + calendar.getTimeInMillis());

		long flexIntervalMilliseconds;

		// setting current time in flexTime
		Calendar flexTime = Calendar.getInstance();

		Log.v("zzz", "present time in msec :" + flexTime.getTimeInMillis());

		// already past the notification time today?
		if (flexTime.getTimeInMillis() > calendar.getTimeInMillis()) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(interval_days));
		}

		long deltaTime = calendar.getTimeInMillis() - flexTime.getTimeInMillis();
		Log.v("zzz", "delta time in msec :" + deltaTime);

		if (deltaTime <= (flexIntervalMilliseconds = 5 * 1000 * 60)) {
			deltaTime = flexIntervalMilliseconds;
		}

		return deltaTime;    // return milliseconds
	}



	public static byte[] cipherEncrypt(byte[] bytesText,String key,String iv){
		byte[] byteText = null;
		try {	final Key keySpec = new SecretKeySpec(key.getBytes(), "AES");			// Key生成
			final IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());					// IV生成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//Cipher生成
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);	//暗号化モードで初期化
			byteText = cipher.doFinal(bytesText);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException | InvalidAlgorithmParameterException e) {e.printStackTrace();}
		return byteText;
	}


	public static byte[]  cipherDecrypt(byte[] bytesText,String key,String iv){
		byte[] byteText1 = null;
		try {	final Key keySpec = new SecretKeySpec(key.getBytes(), "AES");			// Key生成
			final IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());					// IV生成
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");	//Cipher生成
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);	//復号モードで初期化
			byteText1 = cipher.doFinal(bytesText);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | IllegalBlockSizeException |
				BadPaddingException | InvalidAlgorithmParameterException e) {e.printStackTrace();}
		return byteText1;
	}



	private static Key genKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		keyGen.init(128, random);
		return keyGen.generateKey();
	}




	/* Checks if external storage is available for write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public  boolean isStoragePermissionGranted() {
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			Log.v("zzz","Permission is granted");
			return true;
		}
		Log.v("zzz","Permission is revoked");
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		return false;
	}

	// Billing!
	private void queryOneTimeProducts() {
		Log.d("zzz", "queryOneTimeProducts");
		List<String> skuList = new ArrayList<>();
		skuList.add("chronochart_g.ad.off");



		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

		// Specify a list of product IDs.
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		// Get product details using the Play Billing Library
		billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> launchPurchaseFlow(skuDetailsList.get(0)));


	}

	private void launchPurchaseFlow(SkuDetails skuDetails) {
		// The SkuDetails used to generate the BillingFlowParams can be retrieved from a
		// SkuDetailsReponseListener.
		BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

		billingClient.launchBillingFlow(
				this,
				purchaseParams)
				.getResponseCode();
	}

	// Process Purchase



	void handlePurchase(Purchase purchases) {
		if (purchases.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			return;
		}
		// ここでconsume
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchases.getPurchaseToken())
						.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					paid = true;
					SharedPreferences prefs;
					prefs = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("paid", paid);
					editor.apply();
				}
			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}


}
