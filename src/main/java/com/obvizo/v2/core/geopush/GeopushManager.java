/*
 * Lazily created singleton that, once and at construction, loads the stored geopush JSON from
 * DataManager and indexes every push both by area id and by push id. Both maps share the same
 * Geopush instances, so state set through one is visible through the other. After indexing, it
 * copies the shown flag and last-shown time from DataManager's stored active geopushes onto
 * matching entries. It also sends ping requests to the push API off the calling thread through an
 * AsyncTask.
 */
package com.obvizo.v2.core.geopush;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeopushManager
{
    private static final String TAG = GeopushManager.class.getSimpleName();
    /**
     * Maps an area id to every push targeting it, kept in JSON order.
     */
    private SparseArray<List<Geopush>> mGeoPushListByAreaId;
    /**
     * Maps a push id to its push; when ids repeat, the later entry replaces the earlier one.
     */
    private SparseArray<Geopush> mGeoPushListById;
    private static GeopushManager mInstance;

    private GeopushManager()
    {
        mGeoPushListByAreaId = new SparseArray<List<Geopush>>();
        mGeoPushListById = new SparseArray<Geopush>();
        initializeGeopushListFromJson(DataManager.instance().getGeopushs());
    }

    private void initializeGeopushListFromJson(JSONObject pushList)
    {
        // A null payload or one without a "result" key leaves both maps empty.
        if (pushList != null && pushList.has("result"))
        {
            try
            {
                JSONArray pushArray = pushList.getJSONArray("result");
                int len = pushArray.length();

                for (int i = 0; i < len; i++)
                {
                    // getJSONObject throws for a non-object element, which jumps to the catch and
                    // drops the rest of the array, while pushes already added stay indexed.
                    Geopush currentGeopush = new Geopush(pushArray.getJSONObject(i));

                    int currentAreaId = currentGeopush.getAreaIds();
                    List<Geopush> geopushList = mGeoPushListByAreaId.get(currentAreaId);

                    if (geopushList == null)
                    {
                        geopushList = new ArrayList<Geopush>();
                    }

                    geopushList.add(currentGeopush);
                    // Putting the list back is needed only when it was newly created; for an
                    // existing list it re-stores the same reference.
                    mGeoPushListByAreaId.put(currentAreaId, geopushList);

                    mGeoPushListById.put(currentGeopush.getId(), currentGeopush);
                }

                //Set last shown timestamp for active geopushes
                List<Geopush> activeGeopushes = (List<Geopush>) DataManager.instance().getActiveGeopushs();

                if (activeGeopushes != null)
                {
                    int geopushActiveCount = activeGeopushes.size();
                    for (int i = 0; i < geopushActiveCount; i++)
                    {
                        Geopush activeGeopush = activeGeopushes.get(i);

                        // Only stored active pushes whose id still exists in the freshly loaded
                        // list are restored; the others are ignored.
                        Geopush geopush = mGeoPushListById.get(activeGeopush.getId(), null);
                        if (geopush != null)
                        {
                            geopush.setWasShowed(activeGeopush.wasShowed());
                            geopush.setLastTimestampPushShown(activeGeopush.getLastTimestampPushShown());
                        }
                    }
                }
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "problem on initializing geopush list", e);
            }
        }
    }

    public static GeopushManager getInstance()
    {
        // Built on first call, which also triggers the JSON load.
        if (mInstance == null)
        {
            mInstance = new GeopushManager();
        }

        return mInstance;
    }

    public void doGeopushPing(String pushId, String event)
    {
        (new GetPushPingAsync()).execute(pushId, event);
    }

    private class GetPushPingAsync extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            // Arguments arrive in execute order: push id first, then event name.
            PushAPIUtils.doGeopushPing(params[0], params[1]);

            return null;
        }
    }
}
