/*
 * Streams HTTP audio from a server that interleaves text metadata blocks with the audio bytes.
 * open reads the icy-metaint header, which gives the number of audio bytes between blocks. read
 * then caps each read so it stops at a block boundary, and parseIceCastMetadata consumes the block
 * there, so callers receive only audio bytes. Parsed metadata goes to the IMetadataListener when
 * it differs from the last instance seen. The two counters are shared by read and
 * parseIceCastMetadata, and open must run before read for parsing to start.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class IceCastHttpDataSource extends DefaultHttpDataSource {


    /**
     * Number of audio bytes between metadata blocks, taken from icy-metaint. It stays -1 when the
     * header is absent, which turns parsing off in read.
     */
    private int metadataOffsetInBytes=-1;
    /**
     * Audio bytes left before the next block starts; set back to the full interval each time a
     * block is parsed.
     */
    private int remainingBytesUntilMetaDataBlock=-1;
    private IMetadataListener metadataListener=null;
    /**
     * Last metadata sent to the listener, used to suppress repeats of the same entry.
     */
    private IceCastMetadata lastInstance;

    private IceCastHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties,IceCastMetadata lastInstance) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        // Asks the server to interleave metadata; without this request header no icy-metaint comes
        // back and read passes data through unchanged. defaultRequestProperties must be non-null
        // because set is called on it.
        defaultRequestProperties.set("Icy-MetaData","1");
        this.lastInstance=lastInstance;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        long result=super.open(dataSpec);

        Map<String, List<String>> headers = getResponseHeaders();
        if (headers != null) {
            List<String> offsetString = headers.get("icy-metaint");

            // Only a single header value is accepted; with none or several, parsing stays off. A
            // non-numeric value makes parseInt throw NumberFormatException.
            if (offsetString != null && offsetString.size() == 1) {
                String offsetStringValue= offsetString.get(0);
                remainingBytesUntilMetaDataBlock=metadataOffsetInBytes=Integer.parseInt(offsetStringValue);
            }
        } else {
            metadataListener.onError("IceCastHttpDataSource cannot get headers !",true);
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        boolean parseIcecastMetaData= metadataOffsetInBytes >= 0;
        int bytesRead;
        if(!parseIcecastMetaData)
        {
            bytesRead=super.read(buffer,offset,readLength);
        }
        else {
            // Example: with an interval of 16000, 100 bytes left and a request for 4096, at most
            // 100 bytes are read. If all 100 arrive, the block follows and is parsed; if only 40
            // arrive, 60 remain.
            int lengthToRead=Math.min(remainingBytesUntilMetaDataBlock,readLength);
            bytesRead=super.read(buffer,offset,lengthToRead);
            if(remainingBytesUntilMetaDataBlock==bytesRead)
                parseIceCastMetadata();
            else
                remainingBytesUntilMetaDataBlock-=bytesRead;
        }
        return bytesRead;
    }

    private void parseIceCastMetadata(){
        // Reset first so the next read counts a full interval even when parsing below fails.
        remainingBytesUntilMetaDataBlock=metadataOffsetInBytes;

        int bytesRead;
        int lengthToRead= 1;
        byte[] metadataLength=new byte[1];

        try{
            bytesRead=super.read(metadataLength,0,lengthToRead);
        }
        catch (HttpDataSourceException e){
            bytesRead=0;
            if(metadataListener!=null)
                metadataListener.onError(e.getMessage(),true);
        }

        if(bytesRead!=lengthToRead && metadataListener!=null) {
            metadataListener.onError("parseIcyMetadata: Unable to read metadata length!",true);
        }

        // The length byte counts 16-byte units. Java bytes are signed, so the byte is read as
        // unsigned to keep lengths over 127 units positive.
        int metadataDataLen= (metadataLength[0] & 0xFF) *16;

        //Continue only if there's metadata
        //If there's metadata, we need to decode it
        if(metadataDataLen > 0) {
            byte[] metaData = new byte[metadataDataLen];

            int remainingToRead = metadataDataLen;
            int currentOffset=0;
            boolean readFailed=false;
            // One read may return fewer bytes than asked, so this loops until the block is filled,
            // input ends or a read throws.
            do
            {
                try {
                    bytesRead = super.read(metaData,currentOffset,remainingToRead);
                }
                catch (HttpDataSourceException e){
                    readFailed=true;
                    if(metadataListener!=null)
                        metadataListener.onError("IceCastHttpDataSource cannot read from buffer !",true);
                    break;
                }

                if(bytesRead == C.RESULT_END_OF_INPUT)
                    break;

                currentOffset+=bytesRead;
                remainingToRead-=bytesRead;
            }
            while (remainingToRead > 0);

            // After a read error the whole block is scanned; unread bytes are still zero
            int metaDataSize = readFailed ? metadataDataLen : currentOffset;

            if(metadataListener!=null) {
                int truncatedMetaDataLength=metaDataSize;
                for(int i=0;i<metaDataSize;i++) {
                    // Blocks are padded with zero bytes up to a multiple of 16, so the text ends
                    // at the first zero byte.
                    if(metaData[i]==0) {
                        truncatedMetaDataLength = i;
                        break;
                    }
                }

                try {
                    String unparsedData=new String(metaData, 0,truncatedMetaDataLength,"utf-8");
                    IceCastMetadata metadata=IceCastMetadata.parseMetadata(unparsedData);
                    // The listener is called only when parsing yields a non-null instance that
                    // differs from lastInstance, so the same title repeated in successive blocks
                    // produces one callback.
                    if(!metadata.isNull() && !metadata.equals(lastInstance)) {
                        metadataListener.onIceCastMetadata(new MetadataList(metadata));
                        lastInstance=metadata;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    metadataListener.onError(e.getMessage(),true);
                }
            }
        }
    }

    /**
     * Gathers the constructor arguments for a data source; any value that is not set is passed as
     * its default (null, zero or false).
     */
    public static final class Builder{
        private IMetadataListener iceCastMetadataListener;
        private IceCastMetadata lastInstance=null;
        private String userAgent;

        private Predicate<String> contentTypePredicate;
        private TransferListener listener;
        private int connectTimeoutMillis;
        private int readTimeoutMillis;
        private boolean allowCrossProtocolRedirects;
        private RequestProperties defaultRequestProperties;

        public Builder(String userAgent) {
            this.userAgent=userAgent;
        }

        public Builder setTransferListener(TransferListener listener){
            this.listener=listener;
            return this;
        }


        public Builder setConnectTimeoutMillis(int timeoutMillis){
            this.connectTimeoutMillis=timeoutMillis;
            return this;
        }

        public Builder setReadTimeoutMillis(int timeoutMillis){
            this.readTimeoutMillis=timeoutMillis;
            return this;
        }

        public Builder setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects){
            this.allowCrossProtocolRedirects=allowCrossProtocolRedirects;
            return this;
        }

        public Builder setDefaultRequestProperties(RequestProperties defaultRequestProperties){
            this.defaultRequestProperties=defaultRequestProperties;
            return this;
        }

        public Builder setIcyMetadataListener(IMetadataListener metadataListener) {
            this.iceCastMetadataListener=metadataListener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata instance){
            this.lastInstance=instance;
            return this;
        }

        /**
         * Package-private. The metadata listener is assigned to the field after construction
         * instead of being passed through the constructor.
         */
        IceCastHttpDataSource build(){
            IceCastHttpDataSource dataSource=new IceCastHttpDataSource(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties,lastInstance);
            dataSource.metadataListener =iceCastMetadataListener;
            return dataSource;
        }

    }
}
