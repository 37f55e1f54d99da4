/*
 * Holds up to a fixed number of IceCastMetadata items in insertion order, oldest first, and skips
 * null or empty entries.
 */
package com.obvizo.v2.core.common.music.utils;

import java.util.ArrayList;
import java.util.List;

public final class MetadataList {
    private int mMaxSize;
    private List<IceCastMetadata> mData;      //Metadata items

    public MetadataList(int maxNumberOfItems) {
        mMaxSize=maxNumberOfItems;
        mData=new ArrayList<IceCastMetadata>(mMaxSize);
    }

    /**
     * A null or empty item leaves the list empty.
     */
    public MetadataList(IceCastMetadata data){
        mData=new ArrayList<IceCastMetadata>(1);
        mMaxSize=1;
        add(data);
    }

    public final IceCastMetadata get(int index) {
        return (mData.size()>index) ? mData.get(index) : null;
    }

    public final IceCastMetadata getLatest(){
        return (mData.size()>0)? get(mData.size()-1) : null;
    }

    public final IceCastMetadata getFirst() {
        return (mData.size()>0)? mData.get(0) : null;
    }

    public void add(IceCastMetadata element) {
        if(element!=null && !element.isNull()) {
            // When the list is full the oldest item is removed, so it keeps the newest mMaxSize
            // entries.
            if(mData.size()==mMaxSize)
                mData.remove(0);
            mData.add(element);
        }
    }

    public void addAll(MetadataList elements) {
        // Copies only from the start of elements, only into free slots, and never evicts. With
        // room for 5, 3 held and 4 offered, the first 2 are copied. Null items that are skipped
        // still count toward that number.
        int minSize = Math.min(mMaxSize-mData.size(), elements.size());

        for(int i = 0; i < minSize; i++) {
            IceCastMetadata instance = elements.get(i);
            if(instance!=null && !instance.isNull())
                mData.add(instance);

        }
    }

    public final int size() {
        return mData.size();
    }

    public final boolean isEmpty() {
        return mData.isEmpty();
    }

    public final void clear() {
        mData.clear();
    }

    /**
     * Returns the backing list itself, so changes made through it bypass the size limit.
     */
    public List<IceCastMetadata> getListItems(){
        return mData;
    }
}
