/*
 * Reads a semicolon-separated raw resource into three parallel lists of page names, drawable ids
 * and sound names, and supplies the drawables as image views to an adapter view. Index i refers to
 * the same entry in all three, so randomEntry and the getters pair a page with its sound by
 * sharing one index. loadDatabase runs once, from the constructor, and an IOException there is
 * only printed.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageAdapter extends BaseAdapter {
    /**
     * Resource ids looked up from the drawable names, in the same order as the lines of the
     * resource.
     */
    private Integer[] imageIds;
    private List soundNames;
    private List pageNames;

    /**
     * Every resource and inflater lookup goes through contextRef.get(), which returns null once
     * the referenced context has been garbage-collected.
     */
    private WeakReference<Context> contextRef;
    Random random = new Random();
    Context context;

    public ImageAdapter(Context context) {
        this.context = context;
        this.contextRef = new WeakReference<Context>(context);
        try {
            loadDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one index and returns {page name, sound name} from it, so the two always belong to the
     * same entry.
     */
    public String[] randomEntry(){
        int index = randomIndex();
        return new String[] {(String)pageNames.get(index), (String)soundNames.get(index)};
    }

    public int randomIndex(){
        // pageNames must be non-empty, since nextInt(0) throws IllegalArgumentException.
        return random.nextInt(pageNames.size());
    }

    public String getSoundName(int index){
        return (String)soundNames.get(index);
    }

    public String getPageName(int index){
        return (String)pageNames.get(index);
    }

    /**
     * The row count is the number of resource lines, which equals the length of both name lists.
     */
    public int getCount() {
        return imageIds.length;
    }

    /**
     * Items are not exposed through the adapter; callers use positions with the name getters.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageview;
        // A null convertView means there is no recycled view, so a new row is inflated; otherwise
        // the recycled view is the ImageView an earlier call returned.
        if (convertView == null) {
            LayoutInflater inflator= (LayoutInflater)contextRef.get()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = (View )
                    inflator.inflate(R.layout.image_adapter_layout, parent, false);

            imageview = (ImageView) layout.findViewById(R.id.adapter_view);
        } else {
            imageview = (ImageView) convertView;
        }

        // The drawable is decoded again on every bind, including for recycled views.
        imageview.setImageDrawable(ColoringBook.decodeRgbDrawable(contextRef.get(),imageIds[position]));
        return imageview;
    }

    public void loadDatabase() throws IOException {

        // A resource missing from the package throws Resources.NotFoundException, which is not an
        // IOException.
        InputStream inputStream = contextRef.get().getResources().openRawResource(R.raw.database);
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

        List drawables = new ArrayList();
        pageNames = new ArrayList();
        soundNames = new ArrayList();
        String line;

        while( (line = rd.readLine()) != null){
            // Each line needs at least three ';'-separated fields. For example, "a;b;c" adds
            // page a, thumbnail drawable b and sound c. Extra fields are ignored, and fewer throw
            // ArrayIndexOutOfBoundsException.
            String[] parts = line.split(";");
            pageNames.add(parts[0]);
            drawables.add(parts[1]);
            soundNames.add(parts[2]);
        }
        rd.close();

        // The id array is sized only after reading, once the number of lines is known.
        imageIds = new Integer[drawables.size()];

        for(int i = 0; i < drawables.size(); i++){
            // getIdentifier returns 0 when no drawable has that name, so the line "a;b;c" gives
            // the id of drawable b, or 0 if there is none.
            imageIds[i] = contextRef.get().getResources().getIdentifier((String)drawables.get(i),"drawable","com.miritor.babysfirstcoloringbook");
        }

    }
}
