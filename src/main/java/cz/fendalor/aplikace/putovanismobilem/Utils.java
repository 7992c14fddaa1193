package cz.fendalor.aplikace.putovanismobilem;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Utils
{
    /**
     * Base address of the gate; the system property "gate.url" overrides it.
     */
    private static final String GATE_URL = "http://localhost:8080/";

    /**
     * Sets the list's height to the total of its rows and dividers, so that it shows whole inside
     * a scrolling layout.
     */
    public static void getListViewSize(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * HTTP GET of the gate's base address followed by request; returns the body. A status other
     * than 200 or a network failure throws.
     */
    public static String GetGateResponse(String request) throws IOException
    {
        URL url = new URL(System.getProperty("gate.url", GATE_URL) + request);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        try
        {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("Gate answered " + status + " to " + request);
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) != -1)
            {
                output.write(buf, 0, len);
            }
            input.close();
            return output.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }

    public static boolean IsExternalStoragePresent()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
