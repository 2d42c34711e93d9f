/*
 * Runs a network request off the UI thread for the URL given as the first execute argument, reads
 * the whole response into one string, and removes a leading "null" prefix. Back on the UI thread
 * it parses that string as JSON. It calls the listener only when field MSGID is "0". The listener
 * is fixed at construction, and execute must get at least one string.
 */
package com.teldadex.zhihui.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestTask extends AsyncTask<String, Integer, String> {

    /**
     * Invoked at most once per task, and only after a successful parse whose MSGID is "0"; any
     * other outcome is silent.
     */
    private final OnCompleteListener listener;

    public PostRequestTask(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader;
        InputStreamReader streamReader = null;
        // Stays empty if an exception is caught before reading, so onPostExecute then fails to
        // parse "" and the listener is not called.
        String result = "";
        try {
            URL url = new URL(strings[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 设置请求方式
            urlConnection.setRequestMethod("GET");
            // 设置超时
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setDoInput(true);//是否获取返回数据
            urlConnection.connect();
            streamReader = new InputStreamReader(urlConnection.getInputStream());
            reader = new BufferedReader(streamReader);
            String inputLine = null;
            // readLine drops line terminators, so a multi-line body is joined with no separator
            // between lines.
            while ((inputLine = reader.readLine()) != null) {
                result += inputLine;
            }
            // Strips exactly four characters, e.g. the body null{"MSGID":"0"} becomes
            // {"MSGID":"0"}.
            if (result != null & !result.equals("") & result.startsWith("null")) {
                result = result.substring(4, result.length());
            }
            // Closing here covers the success path; the finally block closes again, which has no
            // effect on an already closed reader.
            streamReader.close();
            reader.close();
            urlConnection.disconnect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On the exception path the closes above were skipped, so this is where the reader and
            // connection are released.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Throws JSONException for "" or non-JSON text, and getString throws when MSGID is
            // missing; both land in the catch, so the listener is skipped.
            JSONObject object = new JSONObject(result);
            if (object.getString("MSGID").equals("0"))
                listener.onComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public interface OnCompleteListener {
        public void onComplete();
    }
}
