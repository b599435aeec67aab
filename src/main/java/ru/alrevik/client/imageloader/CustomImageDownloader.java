package ru.alrevik.client.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentPhotoResponse;
import ru.alrevik.client.ws.response.DetailPhotoResponse;

public class CustomImageDownloader extends BaseImageDownloader
{
    private static final String TAG = "CustomImageDownloader";
    /**
     * Kept for building a WebServiceManager on each request.
     */
    private Context mContext;

    public CustomImageDownloader(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException
    {
        InputStream i = null;
        if (imageUri.startsWith("fgdep://"))
        {
            String photoUrl = imageUri.substring(8);

            try
            {
                WebServiceManager webServiceManager = new WebServiceManager(mContext, App.getDepartmentId());
                DepartmentPhotoResponse response = webServiceManager.getDepartmentPhoto(photoUrl);

                // A failed or empty response leaves i null with no report; only exceptions reach
                // ACRA and the log.
                if (response.isSuccess() && response.getPhotoContent() != null)
                    i = new ByteArrayInputStream(response.getPhotoContent());
            }
            catch (Exception e)
            {
                ACRA.getErrorReporter().handleException(e);
                Log.e(TAG, "Ошибка при загрузке фотографии офиса", e);
            }
        }
        else
            if (imageUri.startsWith("fgdetail://"))
            {
                String photoUrl = imageUri.substring(11);

                try
                {
                    WebServiceManager webServiceManager = new WebServiceManager(mContext, App.getDepartmentId());
                    DetailPhotoResponse response = webServiceManager.getDetailPhoto(photoUrl);

                    // Unlike department photos, a failed detail response shows a toast to the
                    // user; it is made on the main thread, since this runs on a loader thread.
                    if (response.isSuccess())
                    {
                        // A successful response with no content also yields null, but without a
                        // toast.
                        if (response.getPhotoContent() != null)
                            i = new ByteArrayInputStream(response.getPhotoContent());
                    }
                    else
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.getContext(), "Ошибка при загрузке фотографии детали", Toast.LENGTH_LONG).show());
                }
                catch (Exception e)
                {
                    ACRA.getErrorReporter().handleException(e);
                    Log.e(TAG, "Ошибка при загрузке фотографии детали", e);
                    // Exceptions are reported to ACRA and the log and are also shown as a toast.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.getContext(), "Ошибка при загрузке фотографии детали", Toast.LENGTH_LONG).show());
                }
            }

        return i;
    }
}
