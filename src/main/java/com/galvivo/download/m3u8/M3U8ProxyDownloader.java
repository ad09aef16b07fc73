/*
 * Presents an HLS playlist to a socket client as one contiguous byte stream. The playlist at the
 * given url is parsed into segments, each with a start offset and size inside a virtual file whose
 * length is the model's total size. The client's Range header is turned into hand-written HTTP
 * response headers. Then every segment that overlaps the range is fetched with its own ranged
 * request and copied straight to the client socket. The socket is closed when the loop ends,
 * whether every segment was sent, the range end was passed, the client left or a fetch failed.
 */
package com.galvivo.download.m3u8;

import android.text.TextUtils;

import com.galvivo.download.http.HttpRequest;
import com.galvivo.download.http.HttpResponse;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3U8ProxyDownloader
{
    private HttpRequest request;
    private HttpResponse response;
    /**
     * Tag passed to DLog for every message from this class.
     */
    private String tag = "downloadToFile";
    /**
     * Reset to 0 on each downloadToFile call, then taken from the Content-Length of the first
     * segment response that succeeds.
     */
    private int contentLength;
    private String url;

    public M3U8ProxyDownloader(String url,HttpRequest request, HttpResponse response)
    {
        this.request = request;
        this.response = response;
        this.url = url;
    }

    public static M3U8ProxyDownloader create(String url,HttpRequest request, HttpResponse response){
        return new M3U8ProxyDownloader(url,request,response);
    }


    /**
     * Held in a field so stop(), called from another thread, can reach the parser of the download
     * in progress; it stays null until downloadToFile first runs.
     */
    private M3U8DownloadParser parser;
    public void downloadToFile(String url) throws Exception
    {
        log(tag,"*****************************downloadToFile**********************************" +url);
        try
        {
            contentLength = 0;
            parser  = new M3U8DownloadParser();
            M3U8Model model = parser.parse(url,3,30,null);
            // The raw Range header is used; with no header, parseRange gives {0, -1, -1}, meaning
            // the whole stream.
            Map<?, ?> map = request.getHeaders();
            String line = (String) map.get("Range");
            Long[] requestRang = parseRange(line);

            // Headers must reach the socket before any segment bytes, because the body is written
            // to the same stream.
            writeResponseHeaders(model, requestRang);

            log(tag,"request block: requestRang=" + (requestRang[1] - requestRang[0]) + "("+requestRang[0]+"-"+requestRang[1]+")");
            for (int index = 0; index < model.getSegments().size(); index++)
            {
                M3U8Model.Ts ts = (M3U8Model.Ts) model.getSegments().get(index);
                // Skips segments that end before the range start: with a range start of 5000, a
                // segment at 0 of size 4000 is passed over.
                if (requestRang[0] > ts.getStart() + ts.getSize())
                    continue;
                // Stops once a segment begins after the range end; an open range has end -1, so
                // this never breaks for it.
                if (requestRang[1] > 0 && ts.getStart() > requestRang[1])
                    break;
                // A closed client socket ends the loop, so no further segments are fetched.
                if(response.getSocket().isClosed())
                    break;

                URL url1 ;
                String url2 = ts.getUrl();
                // Relative segment addresses are completed: a leading "/" is joined to the model's
                // host, and anything else to its base path.
                if(!url2.startsWith("http")){
                    /** 相对地址，补全为完整url **/
                    if(url2.startsWith("/")){
                        url2 = model.getHost() + url2;
                    }else{
                        url2 = model.getBasePath() + url2;
                    }
                }
                HttpURLConnection connection = null;
                int len ;
                long responseLength = 0;
                int code ;
                byte[] buffer = new byte[1024];
                InputStream inputStream = null;
                try
                {
                    url1 = new URL(url2);
                    connection = (HttpURLConnection) url1.openConnection();
                    // Maps the virtual range onto this segment. For range 5000-9999 and a segment
                    // at 4000 of size 4000, start=1000 and end=5999≥size, so end becomes -1 and
                    // "bytes=1000-" is sent. For a segment at 8000, start=-3000 is clamped to 0
                    // and end=1999, giving "bytes=0-1999". An open range end makes end negative,
                    // which also leaves the upper bound empty.
                    long start = requestRang[0] - ts.getStart();
                    long end = requestRang[1] - ts.getStart();
                    if(end >= ts.getSize()){
                        end = -1;
                    }
                    connection.addRequestProperty("Range", String.format("bytes=%s-%s", start < 0 ? 0 : start,(end >= 0 ? end : "")));
                    connection.addRequestProperty("Connection", "Keep-alive");
                    connection.setConnectTimeout(getConnectTimeout());
                    connection.setReadTimeout(getReadTimeout());
                    code = connection.getResponseCode();
                    log(tag,"downloading:"+url2);
                    // Any other status writes nothing for this segment, and the loop moves on to
                    // the next one.
                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)
                    {
                        inputStream = connection.getInputStream();
                        if(contentLength == 0){
                            contentLength = connection.getContentLength();
                        }
                        long time = System.currentTimeMillis();
                        // Copies in 1 KB chunks directly to the client socket; responseLength is
                        // only used in the log line.
                        while ((len = inputStream.read(buffer)) != -1)
                        {
                            responseLength += len;
                            response.getSocket().getOutputStream().write(buffer, 0, len);
                        }
                        response.getSocket().getOutputStream().flush();
                        log(tag,"response block: index=" + index + " responseLength=" + responseLength + "  totalLength:"+model.getTotalSize() + "   fileLength:"+((M3U8Model.Ts) model.getSegments().get(index)).getSize()+" code=" + code+" useTime:"+(System.currentTimeMillis() - time));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // A failure in any segment ends the whole loop, after which the socket is
                    // closed below.
                    break;
                }
                finally
                {
                    if (inputStream != null)
                    {
                        try{
                            inputStream.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Closing the output and then the socket is what tells the client the body has ended.
            response.getSocket().getOutputStream().close();
            response.getSocket().close();
        } catch (Throwable t)
        {
            throw t;
        }
    }

    /**
     * Any nonzero range bound produces a 206. "bytes=100-" gives Content-Range 100-(total-1)/total
     * and length total-100. "bytes=0-499" gives length 500. "bytes=0-" or no header gives 200 with
     * the full total. Lines are ended with "\n" alone, and a blank line ends the header block. A
     * write failure is only printed, so downloadToFile still goes on to send the body.
     */
    private void writeResponseHeaders(M3U8Model model, Long[] requestRang)
    {
        List<String> responseHeaders = new ArrayList<String>();
        try
        {
            if(requestRang[0] > 0 || requestRang[1] > 0){
                responseHeaders.add("HTTP/1.1 206 Partial Content");
                responseHeaders.add(String.format("Content-Range:bytes %s-%s/%s",requestRang[0],requestRang[1] > 0 ? requestRang[1] : model.getTotalSize() - 1,model.getTotalSize()));
                responseHeaders.add("Content-Length: " + (requestRang[1] > 0 ? requestRang[1] - requestRang[0] + 1 : model.getTotalSize() - requestRang[0]));
            }else{
                responseHeaders.add("HTTP/1.1 200 OK");
                responseHeaders.add("Content-Length: " + model.getTotalSize());
            }
            responseHeaders.add("Accept-Ranges: bytes");
            responseHeaders.add("Content-Type:application/octet-stream");
            responseHeaders.add("Proxy-Connection: Keep-alive");
            // The file name is the MD5 of the model's cache key with a .ts extension.
            responseHeaders.add("Content-Disposition:attachment;filename="+ Md5Utils.md5(model.getCacheKey()) + ".ts");
            for (int i = 0; i < responseHeaders.size(); i++)
            {
                logError("response header="+responseHeaders.get(i));
                response.getSocket().getOutputStream().write(responseHeaders.get(i).getBytes());
                response.getSocket().getOutputStream().write("\n".getBytes());
            }
            response.getSocket().getOutputStream().write("\n".getBytes());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns {start, end, total}, with defaults {0, -1, -1}. Only the first match is used, so
     * "bytes=500-999/2000" gives {500, 999, 2000}, and "bytes=500-" leaves end at -1.
     */
    private Long[] parseRange(String range)
    {
        Long[] requestRange = new Long[3];
        requestRange[0] = 0L;
        requestRange[1] = -1L;
        requestRange[2] = -1L;
        if (TextUtils.isEmpty(range))
        {
            return requestRange;
        }

        Pattern pattern = Pattern.compile("bytes=(\\d+)-?(\\d+)?/?(\\d+)?");
        Matcher matcher = pattern.matcher(range);
        if (matcher.find())
        {
            if (!TextUtils.isEmpty(matcher.group(1)))
            {
                requestRange[0] = Long.parseLong(matcher.group(1));
            }
            if (!TextUtils.isEmpty(matcher.group(2)))
            {
                requestRange[1] = Long.parseLong(matcher.group(2));
            }
            if (!TextUtils.isEmpty(matcher.group(3)))
            {
                requestRange[2] = Long.parseLong(matcher.group(3));
            }
        }
        return requestRange;
    }



    /**
     * Always logs, unlike log(), which writes only when DLog.isDebug() is true.
     */
    private void logError(String msg){
        DLog.e(tag,url+"="+msg);
    }

    private void log(String tag,String msg){
        if(DLog.isDebug()){
            DLog.e(tag,url+"="+msg);
        }
    }

    public void stop(){
        if(parser != null){
            parser.stop();
        }
    }

    /**
     * Both timeouts are 300,000 ms, five minutes, applied to every segment connection.
     */
    private int getReadTimeout(){
        return 1000*300;
    }

    private int getConnectTimeout(){
        return 1000*300;
    }

}
