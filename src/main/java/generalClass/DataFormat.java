/*
 * Checks user-entered account fields against regular expressions loaded as JSON from GameSDK's
 * "validParam" message, and records the first failure through GameSDK.setErrorParam. setGameSDK
 * must be called first, then setValidParam with the field map. isFormatValid checks every field,
 * and the two-argument overload applies password-change rules before that check.
 */
package generalClass;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFormat {

    private GameSDK gameSDK;
    private HashMap<String, String> validParam = new HashMap<>();
    /**
     * Maps each field name to a pattern string; it is rebuilt from the message on every setRegex
     * call.
     */
    private JSONObject regex;


    /**
     * 設定GameSDK, 因為在方法中執行getGameSDK(), 所以會找到GameSDK內的Regex
     **/
    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    public GameSDK getGameSDK() {
        return this.gameSDK;
    }

    /**
     * 設定Regex
     **/
    public void setRegex() throws JSONException {
        regex = new JSONObject(getGameSDK().getMessage("validParam"));
    }

    public JSONObject getRegex() throws JSONException {
        setRegex();
        return regex;
    }

    /**
     * 設定validParam
     **/
    public void setValidParam(HashMap<String, String> vP) {
        // Keeps the caller's map itself, so the removal done by the password overload is visible
        // to the caller.
        validParam = vP;
    }

    /**
     * 把validParam抓出來
     **/

    public String getValidParamWithKey(String key) {
        return validParam.get(key);
    }

    /**
     * @return 回傳取到的validParam
     **/
    public HashMap<String, String> validParam() {
        return validParam;
    }


    /**
     * 判斷是否新密碼都一樣
     **/
    public boolean isAllPasswordEqual(String[] pwd) {
        // Counts equal neighbours; true needs all n − 1 adjacent pairs to match. For {"a","a","b"}
        // the count is 1 against 2, so false; a one-element array gives 0 against 0, so true.
        int counter = 0;
        for (int i = 0; i < pwd.length - 1; i++) {
            if (pwd[i].equals(pwd[i + 1])) counter++;
        }
        if (counter == pwd.length - 1) {
            getGameSDK().setErrorParam("pwdAllEqual");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判斷密碼是否一致
     **/
    public boolean isPasswordEqualRepeatPassword(String pwd, String repeatPwd) {
        if (!pwd.equals(repeatPwd)) {
            getGameSDK().setErrorParam("pwdDouble");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 檢查validParam的格式
     **/
    public boolean isFormatValid() throws JSONException {
        setRegex();
        // Sorting fixes the check order and so the reported key: if "account" and "password" both
        // fail, "account" is reported. Each value must match its pattern in full, and a field with
        // no pattern throws JSONException.
        Set<String> keys = new TreeSet<>(validParam.keySet());
        boolean isValid;
        for (String key : keys) {
            isValid = Pattern.compile(regex.getString(key)).matcher(validParam.get(key)).matches();
            if (!isValid) {
                getGameSDK().setErrorParam(key);
                return false;
            }
        }
        return true;
    }

    /**
     * 修改密碼檢查格式
     **/
    public boolean isFormatValid(String pwd, String repeatPwd) throws JSONException {
        // A mismatch reports "pwdDouble" before anything else. Since new and repeat are then
        // equal, the all-equal test rejects only a new password equal to "oldPassword", reporting
        // "pwdAllEqual". The repeat field is then removed, so only the remaining fields are
        // pattern-checked.
        if (!isPasswordEqualRepeatPassword(pwd, repeatPwd)) return false;
        if (isAllPasswordEqual(new String[]{validParam.get("oldPassword"), pwd, repeatPwd})) return false;
        validParam.remove("repeatNewPassword");
        if (!isFormatValid()) return false;
        return true;
    }


}
