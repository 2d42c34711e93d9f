/*
 * Performs a request off the UI thread for the URL given as the first argument and tags the
 * response with the kind of endpoint it hit. The tag is chosen by matching the URL against
 * prefixes built from ApiUrls.host. The response body, with any leading "null" removed and the tag
 * appended, is passed to WorkCircleActivity.handleResponse on the UI thread. Cancelling during the
 * read stops the loop.
 */
package com.teldadex.zhihui.net;

import android.os.AsyncTask;

import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SocialActionTask extends AsyncTask<String,Integer,String> {

    private final WorkCircleActivity activity;

    public SocialActionTask(WorkCircleActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        String result = "";
        String type = "";
        try{
            // The prefixes use the current ApiUrls.host, so buildLikeUrl and buildUnlikeUrl give
            // "praise", buildListUrl and buildDeleteUrl give "share", and a URL built for another
            // host gets no tag.
            if(strings[0].startsWith(ApiUrls.buildCoverUrl(ApiUrls.host))){
                type = "upload";
            }else if(strings[0].startsWith(ApiUrls.buildShareUrl(ApiUrls.host))){
                type = "share";
            }else if(strings[0].startsWith(ApiUrls.buildShareCommentUrl(ApiUrls.host))){
                type = "praise";
            }

            URL url = new URL(strings[0]);
            urlConnection = (HttpURLConnection)url.openConnection();
            //设置请求方式
            urlConnection.setRequestMethod("GET");
            //设置超时
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setDoInput(true);//是否获取返回数据
            urlConnection.connect();
            streamReader = new InputStreamReader(urlConnection.getInputStream());
            reader = new BufferedReader(streamReader);
            String inputLine = null;
            while ((inputLine = reader.readLine())!=null){
                // Checked once per line, so a cancel takes effect between lines; AsyncTask then
                // calls onCancelled instead of onPostExecute, so the null never reaches the
                // activity.
                if(isCancelled()){
                    return null;
                }
                result+=inputLine;
            }
            if(result!=null&!result.equals("")&result.startsWith("null")){
                result = result.substring(4,result.length());
            }
            // Appended with no separator, e.g. {"MSGID":"0"}share, so the receiver sees the tag as
            // the trailing characters of the body. If an exception is thrown before this line, no
            // tag is added.
            result+=type;

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                // Closing the BufferedReader also closes the InputStreamReader it wraps, so only
                // one of them needs closing.
                if(reader!=null){
                    reader.close();
                }else if(streamReader!=null){
                    streamReader.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return result ;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        // Called on every completed run, including failures, where the result is "" or a body
        // without its tag.
        activity.handleResponse(result);

    }

}
