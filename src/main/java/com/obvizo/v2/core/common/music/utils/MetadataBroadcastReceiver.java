/*
 * Relays player broadcasts for one section to an IMetadataListener. Error broadcasts become
 * onError calls, and metadata broadcasts are rebuilt into a MetadataList and passed to
 * onIceCastMetadata. Broadcasts tagged with a different section id are ignored.
 */
package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetadataBroadcastReceiver extends BroadcastReceiver {

    private IMetadataListener metadataListener;
    private String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener,String sectionId){
        metadataListener =listener;
        mSectionId=sectionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null || intent.getAction()==null) return;

        switch (intent.getAction()){
            case "com.obvizo.v2.core.common.music.player.ERROR_ACTION":
                String errorString=intent.getStringExtra("error");
                // An error broadcast without an isFatal extra is treated as fatal.
                boolean isFatal=intent.getBooleanExtra("isFatal",true);
                String currentSectionId= intent.getStringExtra("sectionId");

                if(mSectionId.contentEquals(currentSectionId))
                    metadataListener.onError(errorString,isFatal);
                break;

            case "com.obvizo.v2.core.common.music.player.METADATA_ACTION":
                // Items are stored under the keys "0" to size-1. A missing size extra gives an
                // empty list, and MetadataList.add drops null items.
                int size=intent.getIntExtra("size",0);
                MetadataList list=new MetadataList(size);
                for(int i=0;i<size;i++) {
                    IceCastMetadata instance=intent.getParcelableExtra(String.valueOf(i));
                    list.add(instance);
                }

                currentSectionId = intent.getStringExtra("sectionId");
                if(mSectionId.contentEquals(currentSectionId))
                    metadataListener.onIceCastMetadata(list);
                break;

            default:
                break;
        }
    }
}
