package com.syviria.oldapp.dreambook.util;

import android.util.Log;
import android.util.Xml;

import com.syviria.oldapp.dreambook.model.BaseAction;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.Marker;
import com.syviria.oldapp.dreambook.model.Model3D;
import com.syviria.oldapp.dreambook.model.Page;
import com.syviria.oldapp.dreambook.model.SceneImage;
import com.syviria.oldapp.dreambook.model.Size;
import com.syviria.oldapp.dreambook.model.Vector3D;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a downloaded book's book.xml: {@code <Book width height><Markers><Marker id path><Page id
 * markerId pageIndex courseId electronic/><Button id type x y url/>}. Marker paths are relative to
 * the book folder. The marker size is 400x400 where the book gives none. A marker's buttons are
 * the actions of its tracked event "DE_EVENT_TRACKED+<markerId>" (x, y in -1..1 over the page;
 * local urls relative to the book folder); so are its scene {@code <SceneImage id path/>} and its
 * model {@code <Model3D id caption/>} (id: the model's path in the book folder). Holds the book read last.
 */
public class XMLParse {
    private static final String TAG = "XMLParse";
    private static XMLParse sInstance;
    private Size mMarkerSize = new Size(400, 400);
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Map<String, List<BaseAction>> mEvents = new HashMap<>();

    public static synchronized XMLParse getInstance() {
        if (sInstance == null) {
            sInstance = new XMLParse();
        }
        return sInstance;
    }

    /** Reads the book of this folder; false where it has no readable book.xml. */
    public boolean parse(String bookPath) {
        mMarkers.clear();
        mEvents.clear();
        mMarkerSize = new Size(400, 400);
        try (InputStream in = new FileInputStream(new File(bookPath, "book.xml"))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            Marker marker = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Book".equals(parser.getName()) && parser.getAttributeValue(null, "width") != null) {
                    mMarkerSize = new Size(Integer.parseInt(parser.getAttributeValue(null, "width")),
                            Integer.parseInt(parser.getAttributeValue(null, "height")));
                } else if ("Marker".equals(parser.getName())) {
                    marker = new Marker();
                    marker.setMarkerId(parser.getAttributeValue(null, "id"));
                    marker.setPath(bookPath + parser.getAttributeValue(null, "path"));
                    mMarkers.add(marker);
                } else if ("Page".equals(parser.getName()) && marker != null) {
                    Page page = new Page();
                    page.setID(parser.getAttributeValue(null, "id"));
                    page.setMarkerID(marker.getMarkerID());
                    page.setCourseID(parser.getAttributeValue(null, "courseId"));
                    page.setPageIndex(Integer.parseInt(parser.getAttributeValue(null, "pageIndex")));
                    page.setElectronicPage(!"false".equals(parser.getAttributeValue(null, "electronic")));
                    marker.setPage(page);
                } else if ("Button".equals(parser.getName()) && marker != null) {
                    Button3D button = new Button3D();
                    button.setID(parser.getAttributeValue(null, "id"));
                    button.setMarkerID(marker.getMarkerID());
                    button.setActionType(Integer.parseInt(parser.getAttributeValue(null, "type")));
                    float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
                    button.setPosition(new Vector3D(Float.parseFloat(parser.getAttributeValue(null, "x")), y, y));
                    String url = parser.getAttributeValue(null, "url");
                    button.setUrl(url != null && url.startsWith("/") ? bookPath + url : url);
                    addTrackedAction(marker, button);
                } else if ("SceneImage".equals(parser.getName()) && marker != null) {
                    SceneImage scene = new SceneImage();
                    scene.setID(parser.getAttributeValue(null, "id"));
                    scene.setActionID(bookPath + parser.getAttributeValue(null, "path"));
                    addTrackedAction(marker, scene);
                } else if ("Model3D".equals(parser.getName()) && marker != null) {
                    Model3D model = new Model3D();
                    model.setID(parser.getAttributeValue(null, "id"));
                    model.setMarkerID(marker.getMarkerID());
                    model.setCaption(parser.getAttributeValue(null, "caption"));
                    addTrackedAction(marker, model);
                }
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "no book at " + bookPath, e);
            mMarkers.clear();
            return false;
        }
    }

    /** An action answers when its page is tracked. */
    private void addTrackedAction(Marker marker, BaseAction action) {
        String key = "DE_EVENT_TRACKED+" + marker.getMarkerID();
        if (!mEvents.containsKey(key)) {
            mEvents.put(key, new ArrayList<BaseAction>());
        }
        mEvents.get(key).add(action);
    }

    public Size getMarkerSize() {
        return mMarkerSize;
    }

    public Map<String, List<BaseAction>> getEvents() {
        return mEvents;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }
}
