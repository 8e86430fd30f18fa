/*
 * Extends the player library's proxy so that app listeners receive android.media.MediaPlayer-style
 * codes. Error and info callbacks each pass through one lazily built wrapper. The wrapper reads
 * the current app listener at callback time and converts codes with CodeConverter, while progress
 * info is diverted to a separate cache listener. Each instance also registers itself for
 * loading-status events and turns buffering start and end into info callbacks. Every instance
 * installs the same static ConfigProxy for config lookups.
 */
package app.media.player;

import android.media.MediaPlayer;

import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.uplayer.MediaPlayerProxy;
import com.alipay.uplayer.OnLoadingStatusListener;
import com.alipay.uplayer.OnPreparedListener;

public class ListenerMediaPlayer extends MediaPlayerProxy implements OnLoadingStatusListener {

    /**
     * Static, so its namespace cache is shared by every player instance.
     */
    public static ConfigProxy configProxy = new ConfigProxy();
    public volatile ErrorListenerWrapper errorWrapper = null;
    public volatile InfoListenerWrapper infoWrapper = null;
    /**
     * Volatile so a listener set on one thread is visible to the wrapper on whatever thread
     * delivers callbacks.
     */
    private volatile MediaPlayer.OnErrorListener errorListener = null;
    public volatile MediaPlayer.OnInfoListener infoListener = null;
    public volatile InfoListener cacheListener = null;
    
    public ListenerMediaPlayer(boolean native_mode) {
        super(native_mode);
        setOnLodingStatusListener(this);
        OrangeConfigProxy.getInstance().setProxy(configProxy);
    }
    
    /**
     * 设置错误监听，回调前转换错误码
     */
    public void setConvertedOnErrorListener(final MediaPlayer.OnErrorListener userListener){
        // The wrapper is built once and forwards to the most recently set listener.
        errorListener = userListener;
        if(null == errorWrapper){
            errorWrapper = new ErrorListenerWrapper(){
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MediaPlayer.OnErrorListener current = ListenerMediaPlayer.this.errorListener;
                    if(null != current){
                        return current.onError(mp, CodeConverter.convertErrorCode(what, extra), extra);
                    }
                    // With no app listener the wrapper returns false, treating the error as not
                    // handled.
                    return false;
                }
            };
        }
        super.setOnErrorListener(errorWrapper);
    }
    
    /**
     * 设置info监听，进度消息交给cacheListener，其余消息转换后回调
     */
    public void setConvertedOnInfoListener(final MediaPlayer.OnInfoListener userListener){
        // Updated on every call; used by the buffering callbacks and by the wrapper below.
        infoListener = userListener;
        if(null == infoWrapper){
            infoWrapper = new InfoListenerWrapper(){
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Progress messages never reach infoListener; they go only to cacheListener
                    // and are dropped if none is set.
                    if(CodeConverter.INFO_PROGRESS == what){
                        if(null != ListenerMediaPlayer.this.cacheListener){
                            ListenerMediaPlayer.this.cacheListener.onCacheInfo(mp, what);
                        }
                        return false;
                    }
                    MediaPlayer.OnInfoListener current = ListenerMediaPlayer.this.infoListener;
                    if(null != current){
                        return current.onInfo(mp, CodeConverter.convertInfoCode(what, extra), extra);
                    }
                    return false;
                }
            };
        }
        super.setOnInfoListener(infoWrapper);
    }
    
    public void setCacheListener(final InfoListener listener){
        cacheListener = listener;
    }
    
    // 缓冲开始
    @Override
    public void a() {
        // Sends the raw MEDIA_INFO_BUFFERING_START code straight to infoListener, bypassing the
        // wrapper and CodeConverter. The MediaPlayer argument is null, so listeners must accept mp
        // == null.
        if(null != infoListener){
            infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    // 缓冲结束
    @Override
    public void a(Object obj) {
        if(null != infoListener){
            infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
    }


    public interface ErrorListenerWrapper extends MediaPlayer.OnErrorListener{}
    
    public interface InfoListenerWrapper extends MediaPlayer.OnInfoListener{}
    
    /**
     * Receives the progress messages that the info wrapper diverts.
     */
    public interface InfoListener{
        void onCacheInfo(MediaPlayer player, int progress);
    }
    
    public interface PreparedCallback extends OnPreparedListener {
        void onPlayerPrepared(MediaPlayerProxy player);
    }

}
