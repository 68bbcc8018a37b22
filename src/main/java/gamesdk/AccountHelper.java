/*
 * Saves and restores signed-in accounts on the device. The current session user is copied field by
 * field into private preferences, and the account history is serialized to a JSON file in the
 * app's private "manjuuusers" directory. Loading the history clears LoginManager's shared
 * accountList and refills it from the file after dropping repeated phone numbers.
 * updateHistoryAccount places the session user in a caller's list by server time and rewrites the
 * file, and removeUserByUid rewrites it after taking one entry out. maskEmail and maskPhone turn
 * contact values into partly hidden display strings.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridevel.gamesdk.protocol.bean.UserBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that keep the last signed-in user in the "pridevel_gamesdk_auto_account"
 * preferences and the account history as JSON in "manjuuhistoryaccounts.dat". The key names
 * written here must match the ones read back, or saved fields come back as defaults.
 */
public abstract class AccountHelper {
    /**
     * Removes only the first entry whose uid equals the given one, changing the caller's list in
     * place. It then rewrites the history file from that list even when nothing matched. A null
     * list or uid returns before any write.
     */
    public static void removeUserByUid(Context context, List<UserBean> accounts, String uid) {
        if (accounts == null || uid == null) {
            return;
        }
        for (int i = 0; i < accounts.size(); i++) {
            if (uid.equals(accounts.get(i).getUid())) {
                accounts.remove(i);
                break;
            }
        }
        saveHistoryAccounts(context, accounts);
    }

    /**
     * Always returns a new UserBean, even when nothing was saved. In that case missing keys give
     * empty strings and zeros, so the uid is empty, and adult defaults to true. The "lastLogined"
     * flag written by saveLastUser is not read here.
     */
    public static UserBean loadLastUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pridevel_gamesdk_auto_account", Context.MODE_PRIVATE);
        UserBean lastUser = new UserBean();
        lastUser.setUid(sharedPreferences.getString("uid", ""));
        lastUser.setThirdUserName(sharedPreferences.getString("thirdusername", ""));
        lastUser.setUnsubState(sharedPreferences.getInt("unsubstate", 0));
        lastUser.setUnsubStartTime(sharedPreferences.getLong("unsubstarttime", 0));
        lastUser.setUnsubEndTime(sharedPreferences.getLong("unsubendtime", 0));
        lastUser.setNewUser(sharedPreferences.getInt("newuser", 0));
        lastUser.setRealNameState(sharedPreferences.getInt("realnamestate", 0));
        lastUser.setAdult(sharedPreferences.getBoolean("adult", true));
        lastUser.setUserState(sharedPreferences.getInt("userstate", 0));
        lastUser.setUserStateIntro(sharedPreferences.getString("userstateintro", ""));
        lastUser.setGameLeftTime(sharedPreferences.getLong("gamelefttime", 0));
        lastUser.setGameStartTime(sharedPreferences.getLong("gamestarttime", 0));
        lastUser.setGameEndTime(sharedPreferences.getLong("gameendtime", 0));
        lastUser.setPhone(sharedPreferences.getString("phone", ""));
        lastUser.setMail(sharedPreferences.getString("mail", ""));
        lastUser.setUtoken(sharedPreferences.getString("utoken", ""));
        lastUser.setCancelUnsubToken(sharedPreferences.getString("cancelUnsubToken", ""));
        lastUser.setAccountType(sharedPreferences.getInt("accounttype", 0));
        lastUser.setServerTime(sharedPreferences.getLong("servertime", 0));
        lastUser.setFrozenTime(sharedPreferences.getLong("frozentime", 0));
        DebugLog.log("getLastUser: " + lastUser.getUid());
        return lastUser;
    }

    /**
     * Refills LoginManager's accountList from the history file. A missing directory is created and
     * a missing file returns at once; both leave the list as it was. Any read or parse error is
     * printed and swallowed.
     */
    public static void loadHistoryAccounts(Activity activity) {
        DebugLog.log("Start load account record");
        File file;
        String path = activity.getDir("manjuuusers", Context.MODE_PRIVATE).getAbsolutePath();
        File directory = new File(path);
        if (!directory.exists()) {
            DebugLog.log("loadHistoryAccount: Dir does not exist.");
            directory.mkdirs();
        }
        file = new File(path, "manjuuhistoryaccounts.dat");
        if (!file.exists()) {
            DebugLog.log("loadHistoryAccount: File does not exist.");
            return;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized from the file length, and the whole content is decoded as one
            // UTF-8 JSON document.
            byte[] contentBytes = new byte[(int) file.length()];
            inputStream.read(contentBytes);
            String jsonContent = new String(contentBytes, StandardCharsets.UTF_8);
            DebugLog.log("loadHistoryAccount: " + jsonContent.length());
            JSONObject jsonObject = new JSONObject(jsonContent);
            // Without a "historyuser" array the list is left untouched. With one, the list is
            // cleared only after the file parsed, and entries added before a later error stay in
            // the list.
            if (jsonObject.has("historyuser")) {
                JSONArray arr = (JSONArray) jsonObject.get("historyuser");
                arr = removeDuplicatePhones(arr);
                LoginManager.getInstance().accountList.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject modelJson = arr.getJSONObject(i);
                    UserBean user = new UserBean();
                    user.setUid(modelJson.optString("uid"));
                    user.setThirdUserName(modelJson.optString("thirdusername"));
                    user.setUnsubState(modelJson.optInt("unsubstate"));
                    user.setUnsubStartTime(modelJson.optLong("unsubstarttime"));
                    user.setUnsubEndTime(modelJson.optLong("unsubendtime"));
                    user.setNewUser(modelJson.optInt("newuser"));
                    user.setRealNameState(modelJson.optInt("realnamestate"));
                    // A missing "adult" key reads as false here, while loadLastUser defaults it to
                    // true.
                    user.setAdult(modelJson.optBoolean("adult"));
                    user.setUserState(modelJson.optInt("userstate"));
                    user.setUserStateIntro(modelJson.optString("userstateintro", ""));
                    user.setGameLeftTime(modelJson.optLong("gamelefttime", 0));
                    user.setGameStartTime(modelJson.optLong("gamestarttime", 0));
                    user.setGameEndTime(modelJson.optLong("gameendtime", 0));
                    user.setPhone(modelJson.optString("phone"));
                    user.setMail(modelJson.optString("mail"));
                    user.setUtoken(modelJson.optString("utoken"));
                    user.setCancelUnsubToken(modelJson.optString("cancelUnsubToken"));
                    user.setAccountType(modelJson.optInt("accounttype"));
                    user.setServerTime(modelJson.optLong("servertime", 0));
                    user.setFrozenTime(modelJson.optLong("frozentime", 0));
                    DebugLog.log("loadHistoryAccount items after clearDuplicatedAccount: " + user.getUid());
                    // Because the list was just cleared, adding at index i keeps the file's order.
                    LoginManager.getInstance().accountList.add(i, user);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Keeps only the first entry for each phone number.
    public static JSONArray removeDuplicatePhones(JSONArray arr) {
        // Phones are compared as exact strings. Entries with an empty or missing phone are never
        // compared and are always kept. For example, phones A, empty, A, B, empty give A, empty,
        // B, empty.
        JSONArray result = new JSONArray();
        if (arr == null || arr.length() == 0) return result;
        try {
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws when an element is not an object. The outer catch then
                // stops the scan, and the entries collected so far are returned.
                JSONObject obj = arr.getJSONObject(i);
                String phone = obj.optString("phone");
                boolean exists = false;
                try {
                    if (result.length() != 0 && !TextUtils.isEmpty(phone)) {
                        for (int j = 0; j < result.length(); j++) {
                            JSONObject temp = result.getJSONObject(j);
                            if (phone.equals(temp.optString("phone"))) {
                                exists = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!exists) {
                    result.put(obj);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the session user into the preferences, overwriting the previous last user; with no
     * session user nothing is written. isThirdLogin is stored under "lastLogined", and apply()
     * updates memory at once and writes to disk in the background.
     */
    public static void saveLastUser(Context context, boolean isThirdLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pridevel_gamesdk_auto_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        UserBean user = SessionHolder.session.user;
        if (user == null) {
            return;
        }
        edit.putString("uid", user.getUid());
        edit.putString("thirdusername", user.getThirdUserName());
        edit.putInt("unsubstate", user.getUnsubState());
        edit.putLong("unsubstarttime", user.getUnsubStartTime());
        edit.putLong("unsubendtime", user.getUnsubEndTime());
        edit.putInt("newuser", user.getNewUser());
        edit.putInt("realnamestate", user.getRealNameState());
        edit.putBoolean("adult", user.isAdult());
        edit.putInt("userstate", user.getUserState());
        edit.putString("userstateintro", user.getUserStateIntro());
        edit.putLong("gamelefttime", user.getGameLeftTime());
        edit.putLong("gamestarttime", user.getGameStartTime());
        edit.putLong("gameendtime", user.getGameEndTime());
        edit.putString("mail", user.getMail());
        edit.putString("phone", user.getPhone());
        edit.putString("utoken", user.getUtoken());
        edit.putString("cancelUnsubToken", user.getCancelUnsubToken());
        edit.putInt("accounttype", user.getAccountType());
        edit.putLong("servertime", user.getServerTime());
        edit.putLong("frozentime", user.getFrozenTime());
        edit.putBoolean("lastLogined", isThirdLogin);
        edit.apply();
    }

    /**
     * Rewrites the whole history file from userList in list order. An account whose fields fail to
     * serialize is skipped rather than aborting the save. userList must not be null, since the
     * loop iterates it directly.
     */
    public static void saveHistoryAccounts(Context context, List<UserBean> userList) {
        JSONArray usersJsonArray = new JSONArray();
        for (UserBean account : userList) {
            JSONObject accountJson = new JSONObject();
            try {
                accountJson.put("uid", account.getUid());
                accountJson.put("thirdusername", account.getThirdUserName());
                accountJson.put("unsubstate", account.getUnsubState());
                accountJson.put("unsubstarttime", account.getUnsubStartTime());
                accountJson.put("unsubendtime", account.getUnsubEndTime());
                accountJson.put("newuser", account.getNewUser());
                accountJson.put("realnamestate", account.getRealNameState());
                accountJson.put("adult", account.isAdult());
                accountJson.put("userstate", account.getUserState());
                accountJson.put("userstateintro", account.getUserStateIntro());
                accountJson.put("gamelefttime", account.getGameLeftTime());
                accountJson.put("gamestarttime", account.getGameStartTime());
                accountJson.put("gameendtime", account.getGameEndTime());
                accountJson.put("phone", account.getPhone());
                accountJson.put("mail", account.getMail());
                accountJson.put("utoken", account.getUtoken());
                accountJson.put("cancelUnsubToken", account.getCancelUnsubToken());
                accountJson.put("accounttype", account.getAccountType());
                accountJson.put("servertime", account.getServerTime());
                accountJson.put("frozentime", account.getFrozenTime());
                usersJsonArray.put(accountJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject fileJson = new JSONObject();
        try {
            fileJson.put("historyuser", usersJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("saveHistoryAccount: " + usersJsonArray.length());
        File file;
        FileOutputStream outputStream = null;
        String path = context.getDir("manjuuusers", Context.MODE_PRIVATE).getAbsolutePath();
        file = new File(path, "manjuuhistoryaccounts.dat");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened with append set to false, so earlier content is replaced rather than
            // extended. A write error is only printed.
            outputStream = new FileOutputStream(file, false);
            outputStream.write(fileJson.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Places the session user into userList and saves the list. Nothing happens without a session
     * user that has a non-empty uid, or when the list is null. Entries sharing that uid are
     * filtered out first, so the user appears once, positioned by server time.
     */
    public static void updateHistoryAccount(Context context, LinkedList<UserBean> userList) {
        UserBean currentUser = SessionHolder.session.user;
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUid())) {
            List<UserBean> uniqueUsers = new LinkedList<>();
            UserBean user = SessionHolder.session.user;
            // Rebuilds the list without any entry whose uid equals the session user's, keeping the
            // rest in order. This step is skipped when the list is empty.
            if (user != null && !TextUtils.isEmpty(user.getUid()) && userList != null && !userList.isEmpty()) {
                for (UserBean existingUser : userList) {
                    if (!user.getUid().equals(existingUser.getUid())) {
                        uniqueUsers.add(existingUser);
                    }
                }
                userList.clear();
                userList.addAll(uniqueUsers);
            }
            if (userList != null) {
                UserBean newUser = SessionHolder.session.user;
                int count = userList.size();
                for (int i = 0; i < count; i++) {
                    if (newUser.getUid().equals(userList.get(i).getUid())) {
                        userList.remove(i);
                        // Reinsertion on this path uses the same server-time count as below, then
                        // saves and returns without applying the 20-entry cap.
                        long timestamp = newUser.getServerTime();
                        int insertIndex = 0;
                        for (int j = 0; j < userList.size(); j++) {
                            if (timestamp < userList.get(j).getServerTime()) {
                                insertIndex++;
                            }
                        }
                        DebugLog.log("updateHistoryAccount: " + newUser.getUid());
                        userList.add(insertIndex, newUser);
                        saveHistoryAccounts(context, userList);
                        return;
                    }
                }
                // Insert after every account with a later server time.
                long timestamp = newUser.getServerTime();
                int insertIndex = 0;
                // The index counts later entries anywhere in the list rather than scanning for a
                // position. For example, server times 30, 20, 10 and a new time of 25 give index
                // 1, so the list becomes 30, 25, 20, 10. On a tie, the new user goes ahead of the
                // entry with the equal time, because equal times are not counted.
                for (int i = 0; i < userList.size(); i++) {
                    if (timestamp < userList.get(i).getServerTime()) {
                        insertIndex++;
                    }
                }
                DebugLog.log("updateHistoryAccount add account: " + newUser.getUid());
                userList.add(insertIndex, newUser);
                // Trims from the end to at most 20 entries. In a list kept in descending
                // server-time order, these are the oldest.
                while (userList.size() > 20) {
                    userList.remove(userList.size() - 1);
                }
                saveHistoryAccounts(context, userList);
            }
        }
    }

    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            String[] parts = email.split("@");
            String username = parts[0];
            String domain = parts[1];
            if (username.length() >= 2) {
                username = username.charAt(0) + "*" + username.charAt(username.length() - 1);
                email = username + "@" + domain;
            }
            return email;
        }
        return "";
    }

    /**
     * Only strings of exactly 11 characters are masked, keeping the first three and last four
     * characters, so "12345678901" becomes "123****8901". Any other length, null or empty gives an
     * empty string.
     */
    public static String maskPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            return phone;
        }
        return "";
    }

}
