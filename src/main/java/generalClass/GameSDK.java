/*
 * Keeps one shared instance that holds the Android context, activity, layout and current login
 * fragment, and turns button clicks, billing results and phone checks into signed requests posted
 * to a server. Each request builder fills a map with a numeric "interface" code, a timestamp in
 * seconds, an "extra" JSON string and a "validate" signature. The signature is 16 hex characters
 * taken from an MD5 over chosen fields joined in a fixed order, with the key appended last. The
 * finished map becomes postParam, and sendToAsync hands postParam to AsyncNetworking. A successful
 * reply reaches isSuccess, which writes the token, account and related values into the
 * "saveDataLocal" preferences through the encrypting setter; getSaveData decrypts them on read.
 * setContext must run before any preference, resource or extra-building call.
 */
package generalClass;

import SDKList.GameSDKLinkedList;
import SDKList.GoogleProduct;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import channel.MGOFacebook;

import com.syvinia.loginsdk.PhoneNumber;
import com.syvinia.loginsdk.gamone.ChangePwFragmentGameone;
import com.syvinia.loginsdk.gamone.GoLoginFragmentGameone;
import com.syvinia.loginsdk.gamone.RegisterFragmentGameone;
import com.syvinia.loginsdk.gamone.UpgradeFragmentGameone;
import com.syvinia.loginsdk.hundle.ChangePwFragmentHundle;
import com.syvinia.loginsdk.hundle.LoginFragmentHundle;
import com.syvinia.loginsdk.hundle.RegisterFragmentHundle;
import com.syvinia.loginsdk.hundle.UpgradeFragmentHundle;

import font.CustomFont;

import google.Google;

import galdeBex.GoogleBillingPayment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statistic.Appsflyer;
import statistic.Statistic;

import valtavia.IPlugin;

/**
 * Implements the click listener so this one instance can be attached to every login-screen button;
 * onClick routes each click by the view id.
 */
public class GameSDK implements View.OnClickListener {

	private GameInfo gameInfo;
	private GoogleProduct googleProduct;
	private Context context;
	private Activity activity;
	private Layout layout;

	/**
	 * Built when the instance is created; setRedirect only hands this GameSDK to it.
	 */
	private Redirect redirect = new Redirect();
	/**
	 * The login fragment now on screen. getEditText casts it to a concrete fragment class chosen
	 * by the button id and MgoConfig.layoutNum, so it must match the visible screen or the cast
	 * throws ClassCastException.
	 */
	private Fragment fragment = null;
	/**
	 * Holds the most recently built request, and sendToAsync always posts this map. authToken
	 * writes into it in place, and the visitor flow clears it before refilling it.
	 */
	private HashMap<String,String> postParam = new HashMap<String,String>();

	private String token;
	private String userFrom = "android";
	private String action = "person";
	/**
	 * getKey returns this value, which is appended as the last piece of every signature string.
	 */
	private String key = "YOUR_API_SIGN_KEY";
	private String accName = "";
	private String errorParam;
	private String apiExtra;
	private Button button;

	private String loginFrom = "mgo";
	/**
	 * The only keys of a server reply that setSaveInClient(JSONObject) copies into preferences;
	 * getSaveInClient reads them by index 0 to 2.
	 */
	private String[] saveInClient = new String[]{"token","uid","isUpgrade"};

	private Statistic statistic;
	private MgoConfig mgoConfig;
	/**
	 * Account of the login in progress, "0" until a builder sets it; isSuccess stores it as
	 * "gameacc".
	 */
	private String gameacc = "0";

	DataFormat dataFormat = new DataFormat();
	/**
	 * One entry per setButton call, searched by id in getButton.
	 */
	private LinkedList<GameSDKLinkedList> gameSDKLinkedList = new LinkedList<GameSDKLinkedList>();
	/**
	 * Holder-class singleton: class initialization creates INSTANCE once, the first time
	 * getInstance touches Holder.
	 */
	private static class Holder {
		static final GameSDK INSTANCE = new GameSDK();
	}

	private IPlugin plugin;

	private long mLastClickTime = 0;//去除重複按button
	/**
	 * Minimum gap in milliseconds between two accepted clicks.
	 */
	private int fastClickTime = 1000;
	private int enableClickTime = 30000;//允許點選時間
	/**
	 * Click budget that getFastClick(Button) spends. Nothing in this class raises it again.
	 */
	private int clickTimes = 100;

	private GoogleBillingPayment googleBillingPayment = new GoogleBillingPayment();
	private LogCatDebug logCatDebug = new LogCatDebug();
	private Encrypt encryptObj = new Encrypt();

	CustomFont customFont = new CustomFont();
	private String androidID;

	private MGOFacebook mgoFacebook = new MGOFacebook();
	private Google google = new Google();

	TextView statusMessage;
	/**
	 * Chooses how onClick shows a failure: true writes the status-bar TextView, false shows a
	 * toast. getEditText resets it to true on each click.
	 */
	private boolean haveStatusMessage = true;
	/**
	 * Turned off by setGoogleBillingPayment when the redirect reports a visitor.
	 */
	private boolean guestCharge = true;
	private boolean guestPopUp = true;
	private PhoneNumber phoneno = new PhoneNumber();

	/**
	 * Field initializers run before this body, so logCatDebug already exists when setAndroidID
	 * passes it the device id.
	 */
	private GameSDK(){
		initMgoConfig();
		initStatistic();
		initMgoFacebook();
		initGoogle();
		setAndroidID();
	}
	public static GameSDK getInstance(){ return Holder.INSTANCE; }

	public void initAppsflyer(Context context){
		Appsflyer.getInstance().startTracking(context);
	}

	public void setTextViewCustomFont(LinkedList<TextView> textViewList,AssetManager assets){
		customFont.setTextViewCustomFont(textViewList,assets);
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}

	public Statistic getStatistic() {
		return this.statistic;
	}

	public void initStatistic() {
		this.statistic = new Statistic();
	}

	/**
	 * Assigns the field to itself, so the MGOFacebook created by the field initializer stays in
	 * use.
	 */
	public void initMgoFacebook(){
		this.mgoFacebook = mgoFacebook;
	}

	public MGOFacebook getMGOFacebook(){
		return this.mgoFacebook;
	}

	public String getFBid(){
		return getMGOFacebook().getFBid();
	}

	public String getFBAccessToken(){
		return getMGOFacebook().getFBAccessToken();
	}

	public void initGoogle(){
		this.google = new Google();
	}

	public Google getGoogle(){
		return this.google;
	}

	public void initMgoConfig(){
		this.mgoConfig = new MgoConfig();
	}

	public MgoConfig getMgoConfig(){
		return this.mgoConfig;
	}

	public void setLoginFrom(String loginFrom){
		this.loginFrom = loginFrom;
	}

	public String getLoginFrom(){
		return this.loginFrom;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public GameInfo getGameInfo(){
		return this.gameInfo;
	}

	private void setGameAcc(String gameAcc){
		this.gameacc = gameAcc;
	}

	private String getGameAcc(){
		return this.gameacc;
	}

	public LogCatDebug getLogCatDebug(){
		return this.logCatDebug;
	}

	public void debug(String tag , String msg){
		logCatDebug.debug(tag, msg);
	}

	public void setGoogleProduct(GoogleProduct googleProduct) {
		getGoogleBillingPayment().setGoogleProduct(googleProduct);
	}

	public GoogleProduct getGoogleProduct(){
		return getGoogleBillingPayment().getGoogleProduct();
	}

	/**
	 * For a visitor, guestCharge is switched off before the billing object is replaced. This
	 * method never switches it back on.
	 */
	public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment){
		if(getRedirect().isVistor()){
			setGuestCharge(false);
		}
		this.googleBillingPayment = googleBillingPayment;
	}

	public GoogleBillingPayment getGoogleBillingPayment(){
		return this.googleBillingPayment;
	}

	/**
	 * Reads the purchase held by the billing object, so a purchase must already be recorded there.
	 */
	public String getPurchaseTime(){ return String.valueOf(getGoogleBillingPayment().getPurchase().getPurchaseTime()); }

	public String getPurchaseStatus(){
		return getGoogleBillingPayment().getPurchaseStatus();
	}

	public String getGameStatus(){
		return String.valueOf(getGoogleBillingPayment().getGameStatus());
	}

	public String getOrderId(){
		return getGoogleBillingPayment().getPurchase().getOrderId();
	}

	public String getTransactionNumber(){
		return getGoogleBillingPayment().getTransactionNumber();
	}

	public String getPurchaseSignature(){
		return getGoogleBillingPayment().getPurchase().getSignature();
	}

	public String getPurchaseOriginalJson(){
		return getGoogleBillingPayment().getPurchase().getOriginalJson();
	}

	public String getProductId(){
		// Uses the first id (index 0) of the current product.
		return getGoogleProduct().getId(0);
	}

	public String getPrice(){
		// Micros are divided by 1000000 in long arithmetic, which drops the fraction: code "USD"
		// with 1990000 micros gives "USD$1".
		return  getGoogleProduct().getSkuDetails().getPriceCurrencyCode()+"$"+getGoogleProduct().getSkuDetails().getPriceAmountMicros()/1000000;
	}

	public String getGamepoint(){
		return  String.valueOf(getGoogleProduct().getGamepoint());
	}

	public String getRoleId(){
		return getGameInfo().getRoleId();
	}

	public String getServerId(){
		return getGameInfo().getServerId();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext(){
		return this.context;
	}

	public void setActivity(Activity activity){
		this.activity = activity;
	}

	public Activity getActivity(){
		return this.activity;
	}

	public void setLayout(Layout layout){
		this.layout = layout;
	}

	public Layout getLayout(){
		return this.layout;
	}

	public void setRedirect(GameSDK gameSDKInstance){
		this.redirect.setGameSDK(gameSDKInstance);
	}

	public Redirect getRedirect(){
		return this.redirect;
	}

	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}

	public Fragment getFragment(){
		return this.fragment;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAccName(){
		return this.accName;
	}

	public String getUserFrom(){
		return this.userFrom;
	}

	public String getAction(){
		return this.action;
	}

	/**
	 * Gives the encryption helper the current context and logs its byte string before returning
	 * the fixed key. Every signature passes through here, so the context must already be set.
	 */
	public String getKey(){
		encryptObj.setContext(getContext());
		getInstance().debug("encrypt","ToByteString111 : "+encryptObj.getByteString());
		return this.key;
	}

	public DataFormat getDataFormat() {
		return this.dataFormat;
	}

	public LinkedList<GameSDKLinkedList> getGameSDKLinkedList(){
		return this.gameSDKLinkedList;
	}

	public void setButton(Button button){
		// Each call appends a new wrapper, even for a button already added. The last button passed
		// is also kept as the fallback for getButton.
		GameSDKLinkedList gameSDKLinkedListTemp = new GameSDKLinkedList();
		gameSDKLinkedListTemp.setButton(button);
		this.getGameSDKLinkedList().add(gameSDKLinkedListTemp);
		this.button = button ;
	}

	/**
	 * Linear search in insertion order that returns the first wrapper whose id matches. With no
	 * match it returns the last button given to setButton, which is null if none was ever given.
	 */
	public Button getButton(int id){
		for(int i = 0;i < getGameSDKLinkedList().size();i++){
			if(getGameSDKLinkedList().get(i).getButtonId() == id)return getGameSDKLinkedList().get(i).getButton();
		}
		return button ;
	}

	public void setIPlugin(IPlugin plugin){
		this.plugin = plugin;
	}

	public IPlugin getIPlugin(){
		return this.plugin;
	}

	public String getMgoUid(){
		return getSaveData("uid");
	}

	public String getMgoToken(){
		return getSaveData("token");
	}

	public String getMgoAcc(){
		// Returns the fixed guest label in place of the stored account when the stored value reads
		// "0".
		String acc = getSaveData("gameacc");
		return acc.equals("0") ? "遊客":acc;
	}

	public void clearDataInPhone(){
		// Removes every key in the preferences file, including the token, and commit writes the
		// change synchronously. Later reads then fall back to their defaults.
		getContext().getApplicationContext().getSharedPreferences("saveDataLocal",Context.MODE_PRIVATE).edit().clear().commit();
	}

	public String getSaveData(String key){
		// A missing key yields the default "0", which is still passed through decrypt. The
		// application context is used, so the same file is read whatever activity is current.
		SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences("saveDataLocal",Context.MODE_PRIVATE);
		String saveValueByKey = prefs.getString(key,"0");
		return this.decrypt(saveValueByKey);
	}

	public String getSaveData(String key,String defaultValue){
		SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences("saveDataLocal",Context.MODE_PRIVATE);
		String saveValueByKey = prefs.getString(key,defaultValue);
		return this.decrypt(saveValueByKey);
	}

	/**
	 * The index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String getSaveInClient(int index){
		return this.saveInClient[index];
	}

	public void setSaveInClient(String key,String value){
		SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences("saveDataLocal",Context.MODE_PRIVATE);
		SharedPreferences.Editor saveForm = prefs.edit();
		// Values are always encrypted before storage, so they must be read back through
		// getSaveData.
		saveForm.putString(key,this.encrypt(value));
		saveForm.commit();
	}

	/**
	 * Only the keys listed in saveInClient that the reply actually has are written, each converted
	 * with toString, so a numeric uid is stored as text. All writes share one commit.
	 */
	public void setSaveInClient(JSONObject jsonData) throws JSONException {
		SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences("saveDataLocal",Context.MODE_PRIVATE);
		SharedPreferences.Editor saveForm = prefs.edit();
		for(int i=0;i<this.saveInClient.length;i++){
			if(jsonData.has(getSaveInClient(i))){
				saveForm.putString(getSaveInClient(i),this.encrypt(jsonData.get(getSaveInClient(i)).toString()));
			}
		}
		saveForm.commit();
	}

	/**
	 * Deterministic for a device. The short part is "35" followed by seven digits, each a property
	 * length mod 10 (a BOARD name of length 12 adds "2"), 9 characters in all. Its hashCode
	 * becomes the UUID's high bits and the hash of SERIAL becomes the low bits.
	 */
	public String getUniquePsuedoID() {
		// Device fingerprint built from the lengths of build properties
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

		String serial = null;
		try {
			// Reads the static SERIAL field by reflection; any failure, including a null value,
			// goes to the catch branch.
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();

			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} catch (Exception e) {
			// Fall back to a fixed value when SERIAL cannot be read
			serial = "serial";
		}

		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
				.toString();
	}

	/**
	 * Runs from the constructor, and also passes the id to the log helper so log lines can carry
	 * it.
	 */
	public void setAndroidID(){
		this.androidID = getUniquePsuedoID();
		getLogCatDebug().setDeviceId(this.androidID);
	}

	public String getAndroidID(){ return this.androidID; }

	public void setToken(String token){
		this.token = token;
	}

	public String getToken(){
		return this.token;
	}

	/**
	 * getIdentifier returns 0 when no string resource has that name.
	 */
	public static int getStringIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}


	/**
	 * An unknown name makes getString throw NotFoundException, which is turned into an empty
	 * string here.
	 */
	public String getMessage(String msgName){
		try{
			return context.getResources().getString(getStringIdentifier(context, msgName));
		}catch (Resources.NotFoundException ex){
			return "";
		}
	}

	public String getErrorParam(){
		return this.errorParam;
	}

	public void setErrorParam(String errorParam){
		this.errorParam = errorParam;
	}

	/**
	 * The timestamp is updated only when a click is accepted, so the window is measured from the
	 * last accepted click. Accepted at 5000 ms, a click at 5800 returns true and a click at 6100
	 * returns false and becomes the new mark.
	 */
	public boolean getFastClick() {
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - mLastClickTime < fastClickTime) {
			return true;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		return false;
	}

	/**
	 * A rejected fast click also spends one unit of clickTimes. An accepted one spends one through
	 * isEnableClick, and once the budget reaches zero the button is disabled. With only slow
	 * clicks, 99 pass and the 100th disables the button.
	 */
	public boolean getFastClick(Button button) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < fastClickTime){
			clickTimes--;
			return  true;
		}else{
			if( !isEnableClick()){
				button.setEnabled(false);
				return  true;
			}else{
				mLastClickTime = SystemClock.elapsedRealtime();
				return  false;
			}
		}
	}

	/**
	 * Decrements before the check, so the call that brings the count to 0 already returns false.
	 */
	public boolean isEnableClick(){
		clickTimes--;
		if(clickTimes>0) return true;
		return false;
	}

	/**
	 * Sets errorParam so that onClick can show the "isUpgradeError" message.
	 */
	public boolean isUpgrade(){
		String isUpgrade = getSaveData("isUpgrade");
		if(isUpgrade.equals("1")) {
			setErrorParam("isUpgrade");
			return true;
		}
		return false;
	}

	/**
	 * Reads the fields of the fragment chosen by the clicked id and layoutNum (0 or 1), validates
	 * them with DataFormat, and fills a request. Returns true only when a request was built. A
	 * false result leaves errorParam (set here or by DataFormat) for onClick to show. Any other id
	 * or layoutNum ends in false at the bottom.
	 */
	public boolean getEditText(View view) throws JSONException {

		HashMap<String,String> params = new HashMap<String, String>();
		this.haveStatusMessage = true;
		DataFormat dataFormatTemp = getDataFormat();
		// The shared DataFormat reports failures through this instance, so it is re-bound on every
		// click.
		dataFormatTemp.setGameSDK(this);

		// Ids are looked up by resource name at run time and compared with the clicked view's id.
		int buttonLoginID = MResource.getIdByName(getContext(),"id","normalLogin");
		int buttonRegisterID = MResource.getIdByName(getContext(),"id","inGame");
		int buttonVistorID = MResource.getIdByName(getContext(),"id","inGameVistor");
		int buttonUpgradeID = MResource.getIdByName(getContext(),"id","upgradeInGame");
		int buttonChangePasswordID = MResource.getIdByName(getContext(),"id","changePassword");
		int buttonID = view.getId();
		// Each click starts as an "mgo" login; vistorRegister overrides this before it builds its
		// extra.
		setLoginFrom("mgo");
		if (buttonID == buttonLoginID) {
			switch (MgoConfig.layoutNum) {
				case 0:
					GoLoginFragmentGameone goLoginFragmentGameone = (GoLoginFragmentGameone) this.fragment;
					params.put("gameacc", goLoginFragmentGameone.getNormalAcc());
					params.put("pwd", goLoginFragmentGameone.getPassword());
					break;
				case 1:
					LoginFragmentHundle loginFragmentHundle = (LoginFragmentHundle) this.fragment;
					params.put("gameacc", loginFragmentHundle.getNormalAcc());
					params.put("pwd", loginFragmentHundle.getPassword());
					break;
			}
			// DataFormat checks the map it is given here, so setValidParam must come before
			// isFormatValid.
			dataFormatTemp.setValidParam(params);
			if(dataFormatTemp.isFormatValid()) {
				authAcc(params);
				return true;
			}else return false;
		} else if(buttonID == buttonRegisterID){
			switch (MgoConfig.layoutNum) {
				case 0:
					RegisterFragmentGameone registerFragmentGameone = (RegisterFragmentGameone) this.fragment;
					params.put("gameacc", registerFragmentGameone.getNormalAcc());
					params.put("pwd", registerFragmentGameone.getPassword());
					dataFormatTemp.setValidParam(params);
					String password = registerFragmentGameone.getPassword(),repeatPassword = registerFragmentGameone.getRepeatPassword();
					// The agreement box is checked first. Because && short-circuits, isFormatValid
					// runs only when both passwords match.
					if(!registerFragmentGameone.getAgreementStatus()){
						setErrorParam("agreement");
						return false;
					}else if (dataFormatTemp.isPasswordEqualRepeatPassword(password, repeatPassword) && dataFormatTemp.isFormatValid()) {
						register(params);
						return true;
					}else return false;
				case 1:
					RegisterFragmentHundle registerFragmentHundle = (RegisterFragmentHundle) this.fragment;
					params.put("gameacc", registerFragmentHundle.getNormalAcc());
					params.put("pwd", registerFragmentHundle.getPassword());
					dataFormatTemp.setValidParam(params);
					String password2 = registerFragmentHundle.getPassword(),repeatPassword2 = registerFragmentHundle.getRepeatPassword();
					if(!registerFragmentHundle.getAgreementStatus()){
						setErrorParam("agreement");
						return false;
					} else if (dataFormatTemp.isPasswordEqualRepeatPassword(password2, repeatPassword2) && dataFormatTemp.isFormatValid()) {
						register(params);
						return true;
					}else return false;
			}

		} else if(buttonID == buttonVistorID){
			// Visitor failures are shown as a toast, not in the status bar.
			this.haveStatusMessage = false;
			// A device whose saved flag shows an upgraded account cannot register again as a
			// visitor. The shared postParam map is passed, and vistorRegister clears it.
			if(isUpgrade() ) return false;
			else {
				vistorRegister(this.postParam );
				return true;
			}
		} else if(buttonID == buttonUpgradeID){
			switch (MgoConfig.layoutNum) {
				case 0:
					UpgradeFragmentGameone upgradeFragmentGameone = (UpgradeFragmentGameone) this.fragment;
					String account = upgradeFragmentGameone.getNormalAcc(),password = upgradeFragmentGameone.getPassword(),repeatPassword = upgradeFragmentGameone.getRepeatPassword();
					params.put("gameacc", account);
					params.put("pwd", password);
					dataFormatTemp.setValidParam(params);
					if(!upgradeFragmentGameone.getAgreementStatus()){
						setErrorParam("agreement");
						return false;
					} else if (dataFormatTemp.isPasswordEqualRepeatPassword(password, repeatPassword) && dataFormatTemp.isFormatValid()) {
						// Builds the upgrade request only; onClick sends it.
						visitorUpgrade(params);
						return true;
					}else return false;

				case 1:
					UpgradeFragmentHundle upgradeFragmentHundle = (UpgradeFragmentHundle) this.fragment;
					String upgrade_account = upgradeFragmentHundle.getNormalAcc(),upgrade_password = upgradeFragmentHundle.getPassword(),upgrade_repeatPassword = upgradeFragmentHundle.getRepeatPassword();
					params.put("gameacc", upgrade_account);
					params.put("pwd", upgrade_password);
					dataFormatTemp.setValidParam(params);
					if(!upgradeFragmentHundle.getAgreementStatus()){
						setErrorParam("agreement");
						return false;
					} else if (dataFormatTemp.isPasswordEqualRepeatPassword(upgrade_password, upgrade_repeatPassword) && dataFormatTemp.isFormatValid()) {
						visitorUpgrade(params);
						return true;
					}else return false;
			}

		} else if(buttonID == buttonChangePasswordID){
			switch (MgoConfig.layoutNum) {
				case 0:
					ChangePwFragmentGameone changePwFragmentGameone = (ChangePwFragmentGameone) this.fragment;
					params.put("gameacc", changePwFragmentGameone.getNormalAcc());
					params.put("oldPassword", changePwFragmentGameone.getOldPassword());
					params.put("newPassword", changePwFragmentGameone.getNewPassword());
					params.put("repeatNewPassword", changePwFragmentGameone.getRepeatNewPassword());

					dataFormatTemp.setValidParam(params);
					// The change-password check uses the two-argument overload, which compares the
					// new password with its repeat.
					if (dataFormatTemp.isFormatValid(params.get("newPassword"), params.get("repeatNewPassword"))) {
						changePassword(params);
						return true;
					}else return false;
				case 1:
					ChangePwFragmentHundle changePwFragmentHundle = (ChangePwFragmentHundle) this.fragment;
					params.put("gameacc", changePwFragmentHundle.getNormalAcc());
					params.put("oldPassword", changePwFragmentHundle.getOldPassword());
					params.put("newPassword", changePwFragmentHundle.getNewPassword());
					params.put("repeatNewPassword", changePwFragmentHundle.getRepeatNewPassword());

					dataFormatTemp.setValidParam(params);
					if (dataFormatTemp.isFormatValid(params.get("newPassword"), params.get("repeatNewPassword"))) {
						changePassword(params);
						return true;
					}else return false;
			}
		}
		return false;
	}
	public void setPostParam(HashMap<String, String> param){
		this.postParam = param;
	}

	public HashMap<String,String> getPostParam(){ return  this.postParam; }

	/**
	 * md5 gives 32 hex characters; this keeps the 16 at indexes 10 through 25.
	 */
	public String getSign(String original){
		return GameSDK.md5(original).substring(10, 26);
	}

	/**
	 * Copies each entry into the JSON object as text and removes it through the iterator, so the
	 * map is empty afterwards.
	 */
	private void printMap(JSONObject jsonObject,Map<?, ?> map) throws JSONException {
		Iterator<?> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<?,?> entry = (Map.Entry<?,?>) it.next();
			jsonObject.put(entry.getKey().toString(), entry.getValue().toString());
			it.remove();
		}
	}

	/**
	 * Captures loginFrom at the moment of the call, so any setLoginFrom must come before it. The
	 * string is stored once in the map and the signature is built from that same string. sendCount
	 * 1 and maxSendCount 3 are sent as numbers. androidId is the system id, separate from the
	 * derived deviceId.
	 */
	public String getExtra(){
		JSONObject extraJson = new JSONObject();
		String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			extraJson.put("loginFrom", getLoginFrom());
			extraJson.put("gameId", "rx");
			extraJson.put("androidId", androidId);
			extraJson.put("adid", getStatistic().getAdid());
			extraJson.put("deviceId", getAndroidID());
			extraJson.put("ip", "");
			extraJson.put("sendCount", 1);
			extraJson.put("maxSendCount", 3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extraJson.toString();
	}

	/**
	 * The password is replaced by its MD5 before signing, so the hash is what gets sent and
	 * signed. Field order in the signature: interface, gameacc, appDate, userFrom, pwd, extra,
	 * key. Nothing is sent here; onClick does that.
	 */
	public void register(HashMap<String,String> params){
		params.put("interface","1");
		params.put("pwd",md5(params.get("pwd")));
		params.put("appDate",getTimeStamp());
		params.put("userFrom",getUserFrom());
		params.put("extra",getExtra());

		params.put("validate",getSign(params.get("interface") + params.get("gameacc") + params.get("appDate") + params.get("userFrom") + params.get("pwd") + params.get("extra") + getKey()));
		this.setPostParam(params);
		// Remembered so that isSuccess can store the account after a successful reply.
		setGameAcc(params.get("gameacc"));
	}

	/**
	 * Clears the map it is given, which from getEditText is postParam itself, then sets loginFrom
	 * to "vistor" before building extra. It sends the request itself, which is why onClick skips
	 * sending for the visitor button.
	 */
	public void vistorRegister(HashMap<String,String> params){
		params.clear();
		params.put("interface","3");
		params.put("appDate",getTimeStamp());
		params.put("userFrom",getUserFrom());
		params.put("deviceId",getAndroidID());
		setLoginFrom("vistor");
		params.put("extra",getExtra());
		params.put("validate", getSign(params.get("interface") + params.get("appDate") + params.get("userFrom") + params.get("deviceId") + params.get("extra") + getKey()));
		this.setPostParam(params);
		// For a visitor the derived device id is the account that gets saved.
		setGameAcc(params.get("deviceId"));
		sendToAsync();

	}

	public void visitorUpgrade(HashMap<String,String> params){
		params.put("interface","4");
		// The saved token ties the upgrade to the visitor session now stored on the device.
		params.put("oldtoken",getSaveData("token"));

		params.put("pwd",md5(params.get("pwd")));
		params.put("appDate",getTimeStamp());
		params.put("userFrom",getUserFrom());
		params.put("deviceId",getAndroidID());
		params.put("extra",getExtra());

		params.put("validate",getSign(params.get("interface") + params.get("oldtoken") + params.get("gameacc") + params.get("pwd") + params.get("appDate") + params.get("userFrom") + params.get("deviceId") + params.get("extra") + getKey()));
		this.setPostParam(params);
		this.setGameAcc(params.get("gameacc"));
	}

	/**
	 * Interface 5 is the only request here that adds the "version" tag "googleSDK", and it is part
	 * of the signature.
	 */
	public void authAcc(HashMap<String,String> params){
		String appDate = getTimeStamp();
		String version = "googleSDK";
		params.put("interface","5");
		params.put("appDate",appDate);
		params.put("userFrom",getUserFrom());
		params.put("pwd",md5(params.get("pwd")));
		params.put("version",version);
		params.put("extra",getExtra());
		params.put("validate",getSign(params.get("interface") + params.get("gameacc") + params.get("appDate") + params.get("userFrom") + params.get("pwd")+ params.get("version") + params.get("extra") + getKey()));
		this.setPostParam(params);
		setGameAcc(params.get("gameacc"));
	}

	/**
	 * Logs in again with the saved token. isExistsToken must run first, because it loads the token
	 * into the field that getToken reads. The saved source and account are restored so isSuccess
	 * stores them again. Without a token, a dialog with status "-1" is shown.
	 */
	public void authToken(){
		String appDate = getTimeStamp();
		String savedGameAcc = getSaveData("gameacc");
		String savedLoginFrom = getSaveData("source");
		if(isExistsToken()){
			this.postParam.put("interface","6");
			this.postParam.put("token",getToken());
			this.postParam.put("appDate",appDate);
			this.postParam.put("userFrom",getUserFrom());
			this.postParam.put("extra",getExtra());

			debug("authToken", "appDate:" + appDate);
			debug("authToken","Before auth sign : " + this.postParam.get("interface")+appDate+ getUserFrom() + this.postParam.get("extra"));
			this.postParam.put("validate",getSign(this.postParam.get("interface")+getToken()+appDate+ getUserFrom() + this.postParam.get("extra") + getKey()));
			this.setPostParam(this.postParam);
			this.setLoginFrom(savedLoginFrom);
			this.setGameAcc(savedGameAcc);
			sendToAsync();
		}
		else{
			getLayout().addRequestDialog("-1",getMessage("localTokenDisappearError"));
		}
	}

	/**
	 * Asks the server only when the config holds no settings; otherwise the cached settings are
	 * rendered.
	 */
	public void isSettingEnable(HashMap<String,String> params){

		if(getMgoConfig().isSettingNull()) isSettingEnableToWeb(params);
		else getMgoConfig().renderSetting();
	}

	/**
	 * The version sent is the app's versionCode, or "1" if the package cannot be found.
	 */
	public void isSettingEnableToWeb(HashMap<String,String> params){
		String appDate = getTimeStamp();
		String version = "1";
		try {
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			version = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {

		}
		params.put("interface","7");
		params.put("type","getNews");
		params.put("appDate",appDate);
		params.put("version",version);
		params.put("userFrom",getUserFrom());
		String extra = getExtra();
		// In debug mode the closing brace is cut and a debug flag added: {"a":1} becomes
		// {"a":1,"debug":"1"}. This runs before signing, so the signature covers the flag.
		if(MgoConfig.debug) extra = extra.substring(0,extra.length()-1) + ",\"debug\":\"1\"}";
		params.put("extra",extra);

		params.put("validate",getSign(params.get("interface") + params.get("type") + params.get("appDate") + params.get("version")+params.get("userFrom") + params.get("extra") + getKey()));
		this.setPostParam(params);
		sendToAsync();
	}

	/**
	 * Both old and new passwords are hashed. The signature covers interface, gameacc, both hashes,
	 * appDate, userFrom and extra. onClick sends the request.
	 */
	public void changePassword(HashMap<String,String> params){
		String appDate = getTimeStamp();
		params.put("interface","8");

		params.put("oldPassword",md5(params.get("oldPassword")));
		params.put("newPassword",md5(params.get("newPassword")));
		params.put("appDate",appDate);
		params.put("userFrom",getUserFrom());
		params.put("extra",getExtra());

		params.put("validate",getSign(params.get("interface") + params.get("gameacc") + params.get("oldPassword") + params.get("newPassword") + params.get("appDate") + params.get("userFrom") + params.get("extra") + getKey()));
		this.setPostParam(params);
	}

	/**
	 * Interface 12 reports the purchase status of the current transaction number, using the saved
	 * token.
	 */
	public void finishTransaction(){

		String appDate = getTimeStamp();
		HashMap<String,String> params = new HashMap<String,String>();

		params.put("interface","12");
		params.put("token",getSaveData("token"));
		params.put("transaction_number",getTransactionNumber());
		params.put("status",getPurchaseStatus());
		params.put("appDate",appDate);
		params.put("extra",getExtra());
		params.put("validate",getSign(params.get("interface") + params.get("token") + params.get("transaction_number") + params.get("status") + params.get("appDate") + params.get("extra") + getKey()));
		this.setPostParam(params);
		sendToAsync();
	}

	/**
	 * Interface 10 sends the game status, with the purchase's order id as invoice_number.
	 */
	public void finishGameTransaction(){
		String appDate = getTimeStamp();
		HashMap<String,String> params = new HashMap<String,String>();

		params.put("interface","10");
		params.put("token",getSaveData("token"));
		params.put("transaction_number",getTransactionNumber());
		params.put("invoice_number",getOrderId());
		params.put("gameStatus",getGameStatus());
		params.put("appDate",appDate);
		params.put("extra",getExtra());

		params.put("validate",getSign(params.get("interface") + params.get("token") + params.get("transaction_number") + params.get("invoice_number") + params.get("gameStatus") + params.get("appDate") + params.get("extra") + getKey()));
		this.setPostParam(params);
		sendToAsync();
	}

	/**
	 * Interface 11 forwards the purchase's signature and original JSON so the server can check
	 * them.
	 */
	public void checkGooglePaymentSign(){
		String appDate = getTimeStamp();
		HashMap<String,String> params = new HashMap<String,String>();

		params.put("interface","11");
		params.put("signature",getPurchaseSignature());
		params.put("signedData",getPurchaseOriginalJson());
		params.put("userFrom",getUserFrom());
		params.put("appDate",appDate);
		params.put("extra",getExtra());

		params.put("validate",getSign(params.get("interface") + params.get("signature") + params.get("signedData") + params.get("userFrom") + params.get("appDate") + params.get("extra") + getKey()));
		this.setPostParam(params);
		sendToAsync();
	}

	/**
	 * loginFrom is set to "fb" before extra is built, and the Facebook id becomes the account
	 * saved on success.
	 */
	public void authFBLogin(){
		String appDate = getTimeStamp();
		HashMap<String, String> paramsTemp = new HashMap<String,String>();
		paramsTemp.put("interface","14");
		paramsTemp.put("accessToken",getFBAccessToken());
		paramsTemp.put("fbId",getFBid());
		paramsTemp.put("userFrom",getUserFrom());
		paramsTemp.put("appDate",appDate);
		setLoginFrom("fb");
		paramsTemp.put("extra",getExtra());

		paramsTemp.put("validate",getSign(paramsTemp.get("interface")+paramsTemp.get("accessToken")+paramsTemp.get("fbId")+paramsTemp.get("userFrom")+paramsTemp.get("appDate")+paramsTemp.get("extra")+getKey()));
		this.setPostParam(paramsTemp);
		setGameAcc(getFBid());
		sendToAsync();
	}

	/**
	 * loginFrom is set to "google" whatever source is passed, while source itself is sent and
	 * signed.
	 */
	public void auth3rdLogin(String id,String source,String accessToken) {
		String appDate = getTimeStamp();
		HashMap<String, String> paramsTemp = new HashMap<String,String>();
		paramsTemp.put("interface","15");
		paramsTemp.put("source",source);
		paramsTemp.put("accessToken",accessToken);
		paramsTemp.put("id",id);
		paramsTemp.put("userFrom",getUserFrom());
		paramsTemp.put("appDate",appDate);
		setLoginFrom("google");
		paramsTemp.put("extra",getExtra());

		paramsTemp.put("validate",getSign(paramsTemp.get("interface")+paramsTemp.get("source")+paramsTemp.get("accessToken")+paramsTemp.get("id")+paramsTemp.get("userFrom")+paramsTemp.get("appDate")+paramsTemp.get("extra")+getKey()));
		this.setPostParam(paramsTemp);
		setGameAcc(id);
		sendToAsync();
	}

	public void getAcc(HashMap<String,String> params){
	}

	public void reStartTransaction(ArrayList<Map<String, Object>> orderStatus){}

	public void filterTransaction(HashMap<String,String> params,String purchase_time,String orderId) {

	}

	public void filterTransaction(HashMap<String,String> params,String purchase_time,String orderId,int status) {

	}

	/**
	 * A missing, empty or "0" value all count as absent.
	 */
	public boolean isExistsKey(String key){
		String saveValue = getSaveData(key);
		if(saveValue == null || ("").equals(saveValue) || ("0").equals(saveValue)) return false;
		return true;
	}

	/**
	 * Besides checking, this stores the token in the field, which authToken then signs.
	 */
	public boolean isExistsToken(){
		String token = getSaveData("token");
		if(token == null || ("").equals(token)|| ("0").equals(token)) return false;
		this.setToken(token);
		return true;
	}

	/**
	 * Whole seconds as decimal text: 1700000000123 ms gives "1700000000".
	 */
	public String getTimeStamp() {
		long time = System.currentTimeMillis() / 1000;
		return String.valueOf((int) time);
	}

	/**
	 * A new Encrypt object is made on each call; the encryptObj field is not used here.
	 */
	public String encrypt(String data){ return new Encrypt().encryptXXTEA(data);}

	/**
	 * null passes through unchanged.
	 */
	public String decrypt(String data){
		if(data == null) {
			return null;
		}
		return new Encrypt().decryptXXTEA(data);
	}

	/**
	 * Each byte is masked to 0..255 and written as two hex digits with a leading zero, so byte
	 * 0x0A gives "0a" and byte -1 gives "ff". The result is always 32 lowercase characters.
	 */
	public static String md5(String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length*2);
			for (byte aMessageDigest : messageDigest) {
				int uintV = 0xFF & aMessageDigest;
				if (uintV < 16) hexString.append("0");
				hexString.append(Integer.toHexString(uintV));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
		catch(UnsupportedEncodingException e){
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * The fast-click guard runs first, using the button registered for this id. Next getEditText
	 * builds the request and onClick sends it, except for the visitor button. A failure shows the
	 * resource named errorParam plus "Error", so "agreement" shows "agreementError".
	 */
	@Override
	public void onClick(View v) {
		if (getFastClick(getButton(v.getId()))) {
			showErrorMessageToScreen("fastRefreshError");
			return;
		}
		try {
			int buttonID = v.getId();
			int buttonVistorID = MResource.getIdByName(getContext(),"id","inGameVistor");

			if(getEditText(v) ){
				// the visitor flow already sent its request
				if(buttonID != buttonVistorID) sendToAsync();
			} else{
				if(haveStatusMessage) showErrortoStatusBar(getMessage(getErrorParam()+"Error"));
				else showErrorMessageToScreen(getErrorParam()+"Error");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a string-resource name, not the text itself.
	 */
	public void showErrorMessageToScreen(String str) {
		Toast.makeText(getContext(), getMessage(str), Toast.LENGTH_LONG).show();
	}

	public void showMessageToScreen(String status,String msg) {
		Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + msg, Toast.LENGTH_LONG).show();
	}

	//背景走的型態
	public void startBackProcess(HashMap<String,String> param){
		// Posts the map passed in with the extra flag set to true, and leaves postParam untouched.
		new AsyncNetworking(getContext(),fragment,param, this,getLayout(), true).execute();
	}
	//一般的
	public void sendToAsync(){
		// Posts whatever postParam holds now, with the current fragment and layout.
		new AsyncNetworking(getContext(),fragment,getPostParam(), this,getLayout()).execute();
	}

	public void verifyTokenFromServer(String status,String msg) throws ClassNotFoundException {
		layout.addRequestDialog(status,msg);
	}


	/**
	 * status is read as text and parsed, so a non-numeric value throws NumberFormatException. On 1
	 * the listed reply keys are saved, the adid is cleared, source and account come from the
	 * builder state, and a missing asInfo is stored as "[]". A non-visitor's activity is finished
	 * before the redirect. 104 is only logged; other codes show msg in the status bar.
	 */
	public void isSuccess(JSONObject resStr) throws JSONException {
		int status = Integer.parseInt(resStr.getString("status"));
		String msg = resStr.getString("msg");

		if (status == 1) {
			setSaveInClient(resStr);
			getStatistic().clearAdid();
            setSaveInClient("source", getLoginFrom());
            setSaveInClient("gameacc", getGameAcc());
			try {
				setSaveInClient("asInfo", resStr.getString("asInfo"));
			}catch (JSONException ex){
				setSaveInClient("asInfo", "[]");
			}
			Toast.makeText(getContext(),GameSDK.getInstance().getMessage("status")+":"+status+"  "+GameSDK.getInstance().getMessage("message")+":  "+msg, Toast.LENGTH_LONG).show();

			if(!getRedirect().isVistor()) { // 遊客不用關閉
				getActivity().finish();
			}
			getRedirect().redirectToLibraryGameActivity(true);
		}else if(status == 104) {
			debug("authToken", "status = 104");
		}else{
			Log.d("DEBUG_MSG", "error message " + msg);
			showErrortoStatusBar(msg);
		}
	}

	public void setStatusMessage(TextView statusMessage){
		this.statusMessage = statusMessage;
	}

	public TextView getStatusMessage(){
		return this.statusMessage;
	}

	/**
	 * setStatusMessage must be called first; otherwise getStatusMessage returns null.
	 */
	public void showErrortoStatusBar(String str){
		getStatusMessage().setVisibility(View.VISIBLE);
		getStatusMessage().setText(str);
	}

	public void setGuestPopUp(boolean guestPopUp){
		this.guestPopUp = guestPopUp;
	}

	public boolean getGuestPopUp(){
		return this.guestPopUp;
	}

	public void setGuestCharge(boolean guestCharge){
		this.guestCharge = guestCharge;
	}

	public boolean getGuestCharge(){
		return this.guestCharge;
	}

	public PhoneNumber getPhoneno(){
		return this.phoneno;
	}
    /*驗證電話 */

	public void sendPhoneNum(String countryCode, String phoneNum){

		String appDate = getTimeStamp();
		HashMap<String, String> paramsTemp = new HashMap<String,String>();
		paramsTemp.put("interface","23");
		paramsTemp.put("token",getSaveData("token"));
		paramsTemp.put("areaCode",countryCode);
		paramsTemp.put("phone",phoneNum);
		paramsTemp.put("userFrom",getUserFrom());
		paramsTemp.put("appDate",appDate);
		String extra = getExtra();
		if(MgoConfig.debug) extra= extra.substring(0,extra.length()-1) + ",\"debug\":\"1\"}";
		paramsTemp.put("extra",extra);
		paramsTemp.put("validate",getSign(paramsTemp.get("interface")+paramsTemp.get("token")+paramsTemp.get("areaCode")+paramsTemp.get("phone")+paramsTemp.get("userFrom")+paramsTemp.get("appDate")+paramsTemp.get("extra")+getKey()));
		this.setPostParam(paramsTemp);
		sendToAsync();
	}

    /*輸入SMS */
	public void sendSmS(String verifyCode){
		String appDate = getTimeStamp();
		HashMap<String, String> paramsTemp = new HashMap<String,String>();
		paramsTemp.put("interface","24");
		paramsTemp.put("token",getSaveData("token"));
		paramsTemp.put("verifyCode",verifyCode);
		paramsTemp.put("userFrom",getUserFrom());
		paramsTemp.put("appDate",appDate);
		String extra = getExtra();
		if(MgoConfig.debug) extra= extra.substring(0,extra.length()-1) + ",\"debug\":\"1\"}";
		paramsTemp.put("extra",extra);
		paramsTemp.put("validate",getSign(paramsTemp.get("interface")+paramsTemp.get("token")+paramsTemp.get("verifyCode")+paramsTemp.get("userFrom")+paramsTemp.get("appDate")+paramsTemp.get("extra")+getKey()));
		this.setPostParam(paramsTemp);
		sendToAsync();
	}

    /*此商品的product id在as_info 回應元素內的是否有被使用過 */

	public Boolean isAsProduct(String productId){
		List<String> asProductIds = getInstance().getAsInfo();
		return asProductIds.contains(productId) ? true:false;
	}

	/**
	 * asInfo is JSON array text; each element is read as a string, parsed as an object, and its
	 * productId collected. An empty or "0" value gives an empty list. A parse error stops the loop
	 * but keeps the ids already read: [{"productId":"p1"},{"productId":"p2"}] gives p1 and p2.
	 */
	public List<String> getAsInfo(){
		List<String> asProductIds = new ArrayList<String>();
		String asInfo = getSaveData("asInfo");
		JSONArray jsonArr = null;
		try{
			if (asInfo != null) {
				if (!("").equals(asInfo) && !("0").equals(asInfo)) {
					jsonArr = new JSONArray(asInfo);
					for (int i=0; i<jsonArr.length(); i++) {
						JSONObject asInfoJSON = new JSONObject(jsonArr.getString(i));
						asProductIds.add(asInfoJSON.getString("productId"));
					}
				}
			}
		}
		catch (NullPointerException e)
		{
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return asProductIds;
	}

}
