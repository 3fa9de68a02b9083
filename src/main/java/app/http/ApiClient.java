/*
 * Builds OkHttp calls to the server, either JSON posts or multipart single-file uploads. Both get
 * a client from HttpClientFactory and a POST request from buildRequest. That request joins the
 * base URL and path and adds the stored token and device headers. The returned Call has not been
 * run yet, so the caller decides whether to execute or enqueue it.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import app.common.SessionStore;
import app.common.VersionUtils;
import app.util.Constants;
import app.util.FileUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {
    public static Call uploadFile(Activity activity, File file, String bizId) {
        OkHttpClient client = new HttpClientFactory().getClient(activity);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The bizId is sent as the fileId form field, alongside a fixed useType of "0".
        builder.addFormDataPart("fileId",bizId);
        builder.addFormDataPart("useType","0");
        String prefixType = FileUtils.getMimeType(file);
        // The part's media type comes from the file's MIME type, and the file's own name is sent
        // as the part's file name.
        builder.addFormDataPart("file",file.getName(), RequestBody.create(MediaType.parse(prefixType),file));
        RequestBody requestBody =  builder.build();
        String path = "sys/attachment/upload/single";
        Request request = buildRequest(requestBody,path,activity);
        return client.newCall(request);
    }

    public static Call postJson(Object object,String path,Context context){
        OkHttpClient client = new HttpClientFactory().getClient(context);
        Gson gson = new Gson();
        // A null object sends an empty body, where Gson would otherwise write "null".
        String json = object==null?"":gson.toJson(object);
        final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
        RequestBody requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), json);
        Request request = buildRequest(requestBody,path,context);
        return client.newCall(request);
    }

    public static Request buildRequest(RequestBody requestBody, String path,Context context) {
        String baseUrl = Constants.getBaseUrl(context);
        String token = "";
        // With a null context no token is read, and the authorization header is sent empty.
        if(context!=null){
            token =SessionStore.readToken(context);
        }
        return new Request.Builder()
                .url(baseUrl + path)
                .header("authorization",token)
                .header("osName","Android")
                .header("osVersion", Build.VERSION.RELEASE)
                .header("lang","zh-cn")
                .header("terminal","Android")
                .header("appversion",VersionUtils.getVersionName(context))
                .post(requestBody).build();
    }

}
