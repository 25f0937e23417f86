/*
 * Stores site URLs sent by the server into AppPreferences. On a 200 or 201 response, each entry of
 * the returned list is matched by its site name against three known names. A non-empty URL for a
 * matching name replaces the stored lyrics, YouTube or YouTube audio URL. Names that match none,
 * and network failures, leave the preferences untouched.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.CommonDataDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonDataCallback implements Callback<ArrayList<CommonDataDM>> {



    @Override
    public void onFailure(Call<ArrayList<CommonDataDM>> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<ArrayList<CommonDataDM>> call, Response<ArrayList<CommonDataDM>> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            ArrayList<CommonDataDM> dmList = response.body();
            // A null or empty list skips both the loop and the log line.
            if (dmList!=null && dmList.size()>0){
                for (CommonDataDM dm: dmList){
                    saveSiteData(dm);
                }
                Log.d("COMMON_DATA", "saved common data ");
            }
        }
    }

    private void saveSiteData(CommonDataDM dm) {
        if (dm!=null){
            String siteName = dm.getSite_name();
            if (AppUtils.isNotEmpty(siteName)){
                // The match is exact and case-sensitive: "Youtube" has a capital Y, while "lyrics"
                // and "youtube_audio" are lower case, so an entry named "youtube" falls through
                // unmatched.
                switch (siteName){
                    case "lyrics":
                        String lyricsUrl = dm.getSite_url();
                        // An empty URL keeps the previously stored value, but the log line below
                        // still runs.
                        if (AppUtils.isNotEmpty(lyricsUrl))
                            AppPreferences.getInstance().setLyricsUrl(lyricsUrl);
                        Log.d("COMMON_DATA", "saved lyrics url "+dm.getSite_name()+" "+dm.getSite_url());
                        break;
                    case "Youtube":
                        String ytUrl = dm.getSite_url();
                        if (AppUtils.isNotEmpty(ytUrl))
                            AppPreferences.getInstance().setYoutubeUrl(ytUrl);
                        Log.d("COMMON_DATA", "saved youtube url "+dm.getSite_name()+" "+dm.getSite_url());
                        break;
                    case "youtube_audio":
                        String ytmp3Url = dm.getSite_url();
                        if (AppUtils.isNotEmpty(ytmp3Url))
                            AppPreferences.getInstance().setYoutubeMp3Url(ytmp3Url);
                        Log.d("COMMON_DATA", "saved youtubemp3 url "+dm.getSite_name()+" "+dm.getSite_url());
                        break;
                }
            }
        }
    }


}
