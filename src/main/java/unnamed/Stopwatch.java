/*
 * Accumulates elapsed milliseconds across start/stop spans plus manual additions and formats the
 * total in the chosen unit. startAt expects a System.currentTimeMillis value, because getElapsed
 * measures the running span against that clock.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Stopwatch{
    private final TimeUnit unit; //时间单位
    private long startTime; //计时起始时间
    private long elapsedMs; //运行时间，毫秒数
    private boolean running =false; //运行状态，true：运行 false：暂停

    public Stopwatch(TimeUnit unit){
        this.unit =unit;
        this.elapsedMs =0;
    }
    public long getStartTime(){
        return startTime;
    }
    public long getElapsed(){
        // Example: 500 stored milliseconds and a start 2000 ms ago give 2500 while running.
        return running ?(System.currentTimeMillis()- startTime + elapsedMs) : elapsedMs;
    }
    public void addElapsed(long milliseconds){
        this.elapsedMs += milliseconds;
    }
    public void startAt(long time){
        startTime =time;
        running =true;
    }
    public void stop(){
        // Folds the current span into the stored total; once stopped, a repeated stop leaves the
        // total as it is.
        elapsedMs =getElapsed();
        running =false;
    }
    public String formatElapsed(){
        long elapsed =getElapsed();
        try{
            float t ;
            if (unit == TimeUnit.MILLISECONDS){// 毫秒转毫秒
                t = elapsed ;
            }else if(unit == TimeUnit.SECONDS){// 毫秒转秒
                t = (float) elapsed/1000;
            }else if(unit == TimeUnit.MINUTES){// 毫秒转分钟
                // Example: 90000 ms gives 90 s, then 1.5 minutes, formatted as "1.500".
                float s = (float) elapsed/1000;
                t = s / 60;
            }else if(unit == TimeUnit.HOURS){// 毫秒转小时
                float s = (float) elapsed/1000 / 60;
                t = s/60;
            }else {// 不支持转换
                t = elapsed ;
            }
            // A negative total, such as from a start time in the future, is shown as "0".
            if (t < 0){ // 是否有效时间
                return String.valueOf(0);
            }else {
                return String.format(Locale.CHINA,"%.3f",t);
            }
        }catch (Exception e){
            e.printStackTrace();
            return String.valueOf(0);
        }
    }
}
