package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Play services' map, which needs the map renderer and its tiles. It keeps its camera
 * and markers, and its view is a plain map area that shows each marker as a dot with its title,
 * placed around the camera target at 360/(256*2^zoom) degrees a pixel. A tap on the area becomes
 * onMapClick with the position under the tap by the same projection.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL=1;
    public static final int MAP_TYPE_SATELLITE=2;

    /**
     * A marker's dot, in pixels.
     */
    private static final int DOT=16;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapArea view;
    private final UiSettings uiSettings=new UiSettings();
    private LatLng target=new LatLng(0 ,0);
    private float zoom=2;
    private OnMapClickListener clickListener;

    GoogleMap(Context context){
        view=new MapArea(context);
        setMapType(MAP_TYPE_NORMAL);
    }

    public void setMapType(int type){
        view.setBackgroundColor(type==MAP_TYPE_SATELLITE ? Color.rgb(40 ,70 ,45) : Color.rgb(225 ,220 ,200));
    }

    public UiSettings getUiSettings(){
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update){
        if(update.target!=null){
            target=update.target;
        }
        if(update.zoom!=null){
            zoom=update.zoom;
        }
        view.requestLayout();
    }

    /**
     * There is no renderer to animate, so the camera moves at once.
     */
    public void animateCamera(CameraUpdate update){
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options){
        Marker marker=new Marker(options);
        TextView label=new TextView(view.getContext());
        label.setText(marker.getTitle());
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(2 ,1 ,1 ,Color.BLACK);
        ShapeDrawable dot=new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        dot.setIntrinsicWidth(DOT);
        dot.setIntrinsicHeight(DOT);
        label.setCompoundDrawablesWithIntrinsicBounds(dot ,null ,null ,null);
        label.setTag(marker);
        view.addView(label);
        return marker;
    }

    public void clear(){
        view.removeAllViews();
    }

    public void setOnMapClickListener(OnMapClickListener listener){
        clickListener=listener;
    }

    private double degreesPerPixel(){
        // Latitude is linear too, unlike the Web Mercator of Play services, so far markers drift.
        return 360/(256*Math.pow(2 ,zoom));
    }

    /**
     * The plain map area: the markers are its children, in the order they were added, each view
     * tagged with its Marker.
     */
    class MapArea extends ViewGroup {

        MapArea(Context context){
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec ,int heightSpec){
            measureChildren(MeasureSpec.UNSPECIFIED ,MeasureSpec.UNSPECIFIED);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth() ,widthSpec) ,
                    getDefaultSize(getSuggestedMinimumHeight() ,heightSpec));
        }

        @Override
        protected void onLayout(boolean changed ,int l ,int t ,int r ,int b){
            double scale=degreesPerPixel();
            for(int i=0;i<getChildCount();i++){
                View child=getChildAt(i);
                LatLng position=((Marker) child.getTag()).getPosition();
                // The dot's centre sits on the marker's position.
                int x=(int) Math.round(getWidth()/2.0+(position.longitude-target.longitude)/scale)-DOT/2;
                int y=(int) Math.round(getHeight()/2.0-(position.latitude-target.latitude)/scale)-child.getMeasuredHeight()/2;
                child.layout(x ,y ,x+child.getMeasuredWidth() ,y+child.getMeasuredHeight());
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event){
            // Every lift counts as a tap, even after a drag. Gestures never pan or zoom, unlike
            // Play services.
            if(event.getAction()==MotionEvent.ACTION_UP){
                performClick();
                double scale=degreesPerPixel();
                LatLng tapped=new LatLng(target.latitude-(event.getY()-getHeight()/2.0)*scale ,
                        target.longitude+(event.getX()-getWidth()/2.0)*scale);
                if(clickListener!=null){
                    clickListener.onMapClick(tapped);
                }
            }
            return true;
        }
    }
}
