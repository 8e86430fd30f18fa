/*
 * Facade over a single ListenerMediaPlayer that null-checks the player before every call and
 * mostly forwards arguments unchanged. Reads such as getDuration, getCurrentPosition,
 * getVideoHeight and isPlaying catch exceptions, log them and return 0 or false. Lifecycle calls
 * such as start, stop, reset and release also catch and log. Pause, prepareAsync, getVideoWidth
 * and the setters let exceptions propagate. Error and info listeners are routed through the
 * player's converting wrappers. Properties can be set at once with setProperty, or queued with
 * putProperty and pushed later as a batch by applyPropertyMap.
 */
package app.media.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.nativeplayer.Profile;
import com.alipay.uplayer.OnPreparedListener;

import java.util.HashMap;
import java.util.Map;

public class PlayerProxy {
    
    public static String logTag = "PlayerProxy";

    // video player
    public boolean nativeMode = false;
    /**
     * Reads nativeMode, which is declared above it, so the player is created with native mode off;
     * every PlayerProxy owns its own player.
     */
    public volatile ListenerMediaPlayer player = new ListenerMediaPlayer(nativeMode);
    
    /**
     * Queue filled by putProperty, created on first use and never cleared. Each applyPropertyMap
     * therefore resends every earlier entry, and a later put for the same id replaces the earlier
     * value.
     */
    public Map<Integer, String> properties = null;
    /**
     * Last source passed to setDataSource while a player existed; getDataSource returns it instead
     * of asking the player.
     */
    public String dataSource ;
    
    /**
     * 播放器构造函数
     */
    public PlayerProxy() {
    	// nativeMode is false here, so HLS, DRM and hardware decoding are switched off on each new
    	// player. The profile is then initialized again for every new PlayerProxy.
    	if (!nativeMode) {
            player.setHLS(false);
            player.setDRM(false);
            setHardwareDecode(false);		
		}
    	Profile.initProfile("YoukuNativePlayer", buildUserAgent(), AppUtils.getApplicationContext());
    }
    
	/**
	 * 构造合适的userAgent
	 */
	public static String buildUserAgent() {
		 // Joins a fixed prefix, app version, "Android", OS release and device model with
		 // semicolons. For version 2.1, release 13 and model M1 the tail reads
		 // "2.1;Android;13;M1". The result is also logged at debug level.
		 StringBuilder ua = new StringBuilder();
	       ua.append("SamplePlayerSdk;");
	       ua.append(AppUtils.getVersion(AppUtils.getApplicationContext()));
			ua.append(";Android;");
			ua.append(Build.VERSION.RELEASE);
	       ua.append(";");
	       ua.append(Build.MODEL);
	       String agent = ua.toString();
	       Logger.D(logTag, "genYKUserAgent, ua=" + agent);
	       return agent;
	}
	
	/**
	 * 播放seek到的位置
	 * @param progress 目标位置
	 */
	public void seekTo(long progress) {
		try {
			if(player != null) {
				// The long is narrowed to int, so values above Integer.MAX_VALUE wrap to a
				// different, possibly negative, position.
				player.seekTo((int)progress);
			}
		} catch(Exception ex) {
			Logger.E(logTag, ex, "seekTo exp!!!");
		}
	}

	/**
	 * 设置播放器属性
	 * @param what 属性ID
	 * @param value 属性值
	 */
	public void setProperty( int what, String value) {
		if (player==null) {
			return ;
		} 
		player.setProperty(what, value);
	}
    
	/**
	 * 获取视频的总时长
	 */
    public long getDuration() {
		try {
			// Gives 0 both when there is no player and when the player throws, so callers cannot
			// tell either case from a zero duration.
			return null != player ? player.getDuration() : 0;
		} catch(Exception ex) {
			Logger.E(logTag, ex, "getDuration exp!!!");
		}
        return 0;
    }

	/**
	 * 获取列表属性
	 */
    public Map<Integer,String> getPropertyMap(){
    	if (player==null) {
    		return null ;
		}
    	return player.getPropertyMap() ;
    }

	/**
	 * 获取呈现视频的高度，如果视频没有更改缩放比例，该值会等于它的原始高度。
	 */
    public int getVideoHeight() {
    	if(player != null) {
    		try {
    			return player.getVideoHeight() ;
			} catch(Exception ex) {
				Logger.P(logTag, "getVideoHeight exp!!!");
			}
    	}
    	return 0 ;
	}

	/**
	 * 获取呈现视频的宽度，如果视频没有更改缩放比例，该值会等于它的原始宽度。
	 */
	public int getVideoWidth() {
		if(player != null) {
			// Unlike getVideoHeight, an exception from the player is not caught here.
			return player.getVideoWidth() ;
		}
		return 0 ;
	}

	/**
	 * 是否播放
	 */
    public boolean isPlaying() {
    	if(player != null) {
    		try {
    			return player.isPlaying() ;
    		} catch(Exception ex) {
    			Logger.P(logTag, "isPlaying exp!!!");
    		}
    	}
    	return false ;
	}

	/**
	 * 暂停播放
	 */
    public void pause() {
    	if (player==null) {
    		return ;
		}
		player.pause() ;
	}

	/**
	 * 异步准备播放
	 */
    public void prepareAsync() {
    	if (player==null) {
    		return ;
		}
		player.prepareAsync() ;
	}

	/**
	 * 释放资源
	 */
    public void release(){
    	if(player != null) {
    		try {
    			player.release();
    		} catch(Exception ex) {
    			Logger.E(logTag, ex, "release exp!!!");
    		}
    	}
    }

	/**
	 * 目前播放状态切换为闲置状态
	 */
    public void reset(){
    	if(player != null) {
    		try {
    			player.reset() ;
    		} catch(Exception ex) {
    			Logger.E(logTag, ex, "reset exp!!!");
    		}
    	}
	}

	/**
	 * 将缓存的属性设置给播放器
	 */
	public void applyPropertyMap(){
		// An empty or never-filled queue sends nothing, so the player keeps whatever properties it
		// already had.
		if(player != null && properties != null && !properties.isEmpty()) {
			player.setPropertyMap(properties) ;
		}
	}
	
	/**
	 * 打开播放器的setUseAliPlayer开关
	 */
	public void enableAlternatePlayer(){
		if(player != null) {
			player.setUseAliPlayer(true) ;
		}
	}

	/**
	 * 开始播放
	 */
	public void start() {
		if(player != null) {
			try {
				player.start();
			} catch(Exception ex) {
				Logger.P(logTag, "start exp!!!");
			}
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		if(player != null) {
			try {
				player.stop() ;
			} catch(Exception ex) {
				Logger.E(logTag, ex, "stop exp!!!");
			}
		}
	}

	/**
	 * 获取数据源设置
	 */
    public String getDataSource(){
    	if (player!=null) {
    		// Returns the cached field, not the player's own state; it stays null until
    		// setDataSource is called while a player is present.
    		return this.dataSource ;
		}
    	return null ;
	}

	/**
	 * 设置是否循环播放
	 */
	public void setLoopPlay(boolean play){
		if(player != null) {
			player.setIsLoopPlay(play) ;
		} 
	}

	/**
	 * 获取当前播放位置
	 */
	public long	getCurrentPosition(){
		if(player != null) {
			long position = 0;
			try {
				position = player.getCurrentPosition() ;
			} catch(Exception ex) {
				Logger.E(logTag, ex, "getCurrentPosition exp!!!");
			}
			return position;
		}
		return 0;
	}

	/**
	 * 设置是否硬解码
	 */
	public void setHardwareDecode(boolean enable){
		if(player != null) {
			player.setHardwareDecode(enable) ;
		} 
	}

	/**
	 * 设置播放时保持屏幕常亮
	 */
	public void setScreenOnWhilePlaying(boolean screenOn){
		if(player != null) {
			player.setScreenOnWhilePlaying(screenOn) ;
		}
	}

	/**
	 * 启用缓存
	 */
	public void setEnableLocalStorage(boolean enable){
		if(player != null) {
			player.setEnableLocalStorage(enable) ;
		}
	}

	/**
	 * 设置准备完成监听
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		if(player != null) {
			player.setOnPreparedListener(listener) ;
		} 
	}

	/**
	 * 设置播放完成监听
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if(player != null) {
			player.setOnCompletionListener(listener);
		} 
	}

	/**
	 * 设置缓冲进度监听
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		if(player != null) {
			player.setOnBufferingUpdateListener(listener) ;
		} 
	}

	/**
	 * 设置seek完成监听
	 */
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener){
		if (player != null) {
			player.setOnSeekCompleteListener(listener) ;
		} 
	}

	/**
	 * 设置视频尺寸变化监听
	 */
	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		if(player != null) {
			player.setOnVideoSizeChangedListener(listener) ;
		} 
	}

	/**
	 * 设置播放错误事件
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		if(player != null) {
			// Goes through the converting wrapper, so the listener gets CodeConverter error codes
			// instead of the player's raw ones.
			player.setConvertedOnErrorListener(listener) ;
		} 
	}


	/**
	 * 设置播放info事件
	 */
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		if(player != null) {
			// Info codes are converted too, and INFO_PROGRESS messages go to the cache listener
			// instead of this one.
			player.setConvertedOnInfoListener(listener) ;
		} 
	}

	/**
	 * 设置缓存属性事件
	 */
	public void setCacheListener(ListenerMediaPlayer.InfoListener listener) {
		if(player != null) {
			player.setCacheListener(listener) ;
		}
	}

	/**
	 * 生成缓存文件，播放器为空时返回-1
	 */
	public int generateCacheFile(String httpUrl, String cachePath) {
		if(player != null) {
			return player.generateCacheFile(httpUrl, cachePath) ;
		}
		return -1 ;
	}

	/**
	 * 缓存属性，之后由applyPropertyMap设置给播放器
	 */
	public void putProperty(int what , String value) {
		if (properties == null) {
			properties = new HashMap<Integer, String>() ;
		}
		// Only queues the value; nothing reaches the player until applyPropertyMap.
		properties.put(what, value) ;
	}

	/**
	 * 设置是否开启声音
	 */
	public void enableVoice(boolean enable){
		if ( player != null) {
			player.enableVoice(enable ? 1 : 0) ;
		}
	}

	/**
	 * 设置渲染的Surface
	 */
	public void setSurface(final Surface sur) {
		if(player != null) {
			player.setTextureViewSurface(sur) ;
		}
	}

	/**
	 * 设置数据源
	 */
	public void setDataSource(String source) {
		if(player != null) {
			// Recorded before the player call, so getDataSource returns it even if the player's
			// setDataSource throws.
			dataSource = source ;
			player.setDataSource(source) ;
		} 
	}

	/**
	 * 设置音量（只使用left）
	 */
	public void setVolume(float left, float right) {
		if(player != null) {
			player.setVolume(left) ;
		} 
	}

	/**
	 * 设置流类型
	 */
	public void setStreamType(int type){
		if (player!=null) {
			player.setStremType(type) ;
		}
	}
	
	/**
	 * 构造带起始时间的m3u8列表
	 * @param url 视频地址
	 * @param startTime 起始时间
	 * @param duration 时长
	 */
	public static String buildM3u8(String url, long startTime, long duration){
		// Builds a one-segment playlist. The header carries the duration as target duration,
		// version 2 and a discontinuity tag. One EXTINF entry follows, carrying START_TIME and HD
		// attributes, then the url and the end-list tag. For duration 10 and startTime 3000 the
		// entry line is "#EXTINF:10 START_TIME 3000 HD 2". The whole playlist, url included, is
		// logged at debug level.
		StringBuffer sb = new StringBuffer();
		sb.append("#PLSEXTM3U\n#EXT-X-TARGETDURATION:");
		sb.append(duration);
		sb.append("\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");
		sb.append("#EXTINF:");
		sb.append(duration);
		sb.append(" START_TIME ");
		sb.append(startTime);
		sb.append(" HD 2");
		sb.append("\n");
		sb.append(url);
		sb.append("\n");
		sb.append("#EXT-X-ENDLIST\n");
		Logger.D(logTag, "构建m3u8列表 finalurl=" + sb.toString());
		return sb.toString();
	}

}
