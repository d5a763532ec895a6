/*
 * Shifts every marker position back by an offset and hands the result to the native
 * GenAudioMarker, which takes a file path and the marker array.
 */
package com.midatia.core.RMAudioMarkerGen;

import android.util.Log;

import java.util.ArrayList;

public abstract class RMAudioMarkerGen {

    //pFilePath ptrMarkers
    public static native boolean GenAudioMarker(String path, RMMarkTrackPos[] array);

    //pFilePath ptrMarkers
    public static void generateMarkersWithOffset(String pFilePath, RMMarkTrackPos[] ptrMarkers, long lOffset)
    {
        // A null array returns at once, so the native writer is never called in that case.
        if (ptrMarkers == null) return;

        ArrayList<RMMarkTrackPos> arrayList = new ArrayList<RMMarkTrackPos>();
        for (int i = 0; i < ptrMarkers.length; i++)
        {
            arrayList.add(ptrMarkers[i]);
        }

        for (int i = 0; i < arrayList.size(); i++)
        {
            Log.d("",arrayList.get(i).toString());
        }


        for (int i = 0; i < arrayList.size(); i++)
        {
            // Subtracts in place on the caller's RMMarkTrackPos objects, so the passed array sees
            // the shifted values too; for example, lPos 5000 with offset 1200 becomes 3800.
            arrayList.get(i).lPos-=lOffset;
        }

        // An empty input array leaves arr null, so GenAudioMarker receives null instead of a
        // zero-length array.
        RMMarkTrackPos[] arr = null;
        if (arrayList.isEmpty() == false)
        {
            arr = new RMMarkTrackPos[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++)
            {
                arr[i] = arrayList.get(i);
            }
        }

        GenAudioMarker(pFilePath, arr);
    }
}
