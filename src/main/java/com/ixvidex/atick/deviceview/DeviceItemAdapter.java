/*
 * Shows the scanner's shared device list as cards in a RecyclerView, reading and reordering
 * ATickDeviceScanner.listDevices directly rather than keeping a copy. Each ViewHolder registers
 * itself as its device's listener and redraws when the device reports an update. When the
 * "opt_active_top" option is on, it also moves that device to the top. A once-per-second timer
 * redraws every holder in the static list, which keeps the relative time text and the
 * delete-button countdown moving. The same tick watches scroll activity and shows a total-count
 * toast once scrolling stops. Tapping a title, value or name copies text to the clipboard, and a
 * long press briefly reveals the delete button.
 */
package com.ixvidex.atick.deviceview;

import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvidex.atick.App;
import com.ixvidex.atick.MainActivity;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceListener;
import com.ixvidex.atick.device.ATickDeviceScanner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for each card's bDeviceItem button and as a scroll listener that only
 * counts scroll events.
 */
public class DeviceItemAdapter extends RecyclerView.Adapter<DeviceItemAdapter.ViewHolder>  implements View.OnClickListener, View.OnScrollChangeListener {

    public RecyclerView vRc;

    /**
     * Incremented by onScrollChange and compared with countScrollEventPrev, the count seen on the
     * previous timer tick; an equal, nonzero pair means no scrolling happened during the last
     * second.
     */
    int countScrollEvent =0;
    int countScrollEventPrev =0;

    /**
     * The listener receives the device stored in the tapped button's tag; while it is null, button
     * clicks do nothing.
     */
    public void setDeviceClickListener (ATickDeviceListener l){
        listenerDeviceClick = l;
    }

    ATickDeviceListener listenerDeviceClick;

    /**
     * Static, so every adapter instance shares these holders. Holders are added in
     * onCreateViewHolder and removed by release when their adapter's screen is destroyed; until
     * then the once-per-second timer keeps refreshing all of them.
     */
    static public ArrayList<ViewHolder> listItemsView = new ArrayList<>();

    /**
     * Binds one card to one ATickDevice and listens to that device, so updates redraw this card
     * without going through the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ATickDeviceListener, View.OnClickListener, View.OnLongClickListener {

        public final TextView txTitle;

        public final TextView txValue0;
        public final TextView txValue1;
        public final TextView txMeasure0;
        public final TextView txMeasure1;
        public final TextView txNameValue0;
        public final TextView txNameValue1;


        public final TextView txTime;
        public final TextView txAddress;
        public final ImageButton bDeviceItem;
        public final ImageButton bDeviceItemShare;
        public final ImageButton bDeviceItemDelete;

        public  final ImageView imgPaired;
        public  final ImageView imgNoPaired;
        public final ImageView imgCrypted;
        public final ImageView imgNoCrypted;
        public final ImageView imgBattery;


        public ATickDevice device;
        public DeviceItemAdapter owner;


        /**
         * Only the card, the title, both values and both names get click or long-click handlers;
         * measure, time and address views stay passive. onClick chooses what to copy from each
         * view's tag.
         */
        public ViewHolder(View v) {
            super(v);

            v.setOnLongClickListener(this);

            txTitle = v.findViewById(R.id.txTitle);
            txTitle.setOnClickListener(this);
            txTitle.setOnLongClickListener(this);

            txValue0 = v.findViewById(R.id.txValue0);
            txValue0.setOnClickListener(this);
            txValue0.setOnLongClickListener(this);

            txValue1 = v.findViewById(R.id.txValue1);
            txValue1.setOnClickListener(this);
            txValue1.setOnLongClickListener(this);

            txMeasure0 = v.findViewById(R.id.txMeasure0);
            txMeasure1 = v.findViewById(R.id.txMeasure1);

            txNameValue0 = v.findViewById(R.id.txNameValue0);
            txNameValue0.setOnClickListener(this);
            txNameValue0.setOnLongClickListener(this);

            txNameValue1 = v.findViewById(R.id.txNameValue1);
            txNameValue1.setOnClickListener(this);
            txNameValue1.setOnLongClickListener(this);

            txTime = v.findViewById(R.id.txTime);
            txAddress = v.findViewById(R.id.txAddress);

            bDeviceItem = v.findViewById(R.id.bDeviceItem);
            bDeviceItemShare = v.findViewById(R.id.bDeviceItemShare);
            bDeviceItemDelete = v.findViewById(R.id.bDeviceItemDelete);

            imgPaired = v.findViewById(R.id.imgPaired);
            imgNoPaired = v.findViewById(R.id.imgNoPaired);
            imgCrypted = v.findViewById(R.id.imgCrypted);
            imgNoCrypted = v.findViewById(R.id.imgNoCrypted);
            imgBattery = v.findViewById(R.id.imgBattery);

        }

        /**
         * owner is set before the first redraw so that any later move can notify this adapter. The
         * buttons carry the device in their tag because the adapter's onClick and other handlers
         * read it from there. lockSort is held around the first redraw so that binding a card
         * never reorders the list.
         */
        public void setDevice(ATickDevice dev, DeviceItemAdapter own)
        {
            owner = own;

            device =dev;

            dev.setListener(this);

            bDeviceItem.setTag(dev);
            bDeviceItemShare.setTag(dev);
            bDeviceItemDelete.setTag(dev);
            lockSort = true;
            onDeviceUpdate(device);//By default need call once for started data update
            lockSort = false;
        }

        @Override
        public void onDeviceUpdate(ATickDevice device) {
            // Redraws first, then optionally moves the device to the front. For example, an update
            // from the device at index 3 removes it there, inserts it at 0 and reports the move
            // 3→0, shifting items 0..2 down to 1..3. The list then scrolls to the top even when
            // the device was already first.
            UpdateItemView();
            if(!lockSort)
                if (App.getPref().getBoolean("opt_active_top", true)) {
                    int index = ATickDeviceScanner.listDevices.indexOf(device);//Get index for move active position on top
                    if(index!=0)
                    {
                        ATickDeviceScanner.listDevices.remove(index);
                        ATickDeviceScanner.listDevices.add(0, device);
                        if (owner != null)
                            owner.notifyItemMoved(index, 0);
                    }
                    if (owner!=null&&owner.vRc != null)
                        owner.vRc.smoothScrollToPosition(0);
                }
        }

        /**
         * True only while setDevice performs its initial redraw.
         */
        Boolean lockSort=false;

        @Override
        public void onDeviceClick(ATickDevice device) {

        }

        @Override
        public void onDeviceConnectFail(ATickDevice device) {
        }


        /**
         * Text is written only when the view is shown, so a hidden view keeps its old text. GONE
         * takes it out of the layout entirely, and a view missing from the chosen layout is
         * skipped.
         */
        void SetTextVisibility(TextView t, boolean visible, String strSet)
        {
            if(t==null)return;
            if(visible)
                t.setText(strSet);
            t.setVisibility(visible?View.VISIBLE:View.GONE);
        }

        /**
         * Tracks whether the title blink is running, so the timer's redraws don't restart the
         * animation every second.
         */
        boolean isAnimated;
        /**
         * Number of remaining redraws during which the delete button stays visible; -1 means
         * hidden.
         */
        int secVisibleDelete =-1;

        public void UpdateItemView()
        {
            if(device==null)return;
            txTitle.setText(device.Name);
            txAddress.setText(device.Address);
            imgPaired.setVisibility(device.Paired?View.VISIBLE:View.GONE);
            imgNoPaired.setVisibility(!device.Paired?View.VISIBLE:View.GONE);

            // An unrecognised device shows only its name, address, pairing icon and a fixed label,
            // and returns before the battery and time logic runs.
            if(device.DeviceType==0)//Unknown device
            {
                imgCrypted.setVisibility(View.GONE);
                imgNoCrypted.setVisibility(View.GONE);
                bDeviceItem.setVisibility(View.GONE);
                bDeviceItemShare.setVisibility(View.GONE);
                bDeviceItemDelete.setVisibility(View.GONE);

                txTime.setText(R.string.txt_unknown_device);
                SetTextVisibility(txValue0, false, "");
                SetTextVisibility(txValue1, false, "");
                SetTextVisibility(txNameValue0,false, "");
                SetTextVisibility(txNameValue1,false, "");
                return;
            }

            bDeviceItem.setVisibility(View.VISIBLE);
            bDeviceItemShare.setVisibility(View.VISIBLE);
            // Every redraw, including device-triggered ones, counts down. A long press sets 5, and
            // the following redraws give 4, 3, 2, 1, 0 with the button shown; the sixth gives -1
            // and hides it.
            if(secVisibleDelete>=0)
                secVisibleDelete--;

            bDeviceItemDelete.setVisibility(secVisibleDelete>=0? View.VISIBLE:View.GONE);

            // Without valid data, the first name slot shows the closed-values label in place of
            // readings, and the value and second-name views are hidden.
            if(device.Valid) {
                SetTextVisibility(txValue0, !device.Value01Hide, device.GetValue(0));
                SetTextVisibility(txValue1, !device.Value02Hide, device.GetValue(1));
                SetTextVisibility(txMeasure0, !device.Value01Hide, device.Value01Measure);
                SetTextVisibility(txMeasure1, !device.Value02Hide, device.Value02Measure);
                SetTextVisibility(txNameValue0, !device.Value01Hide, device.Value01Name);
                SetTextVisibility(txNameValue1, !device.Value02Hide, device.Value02Name);
            }
            else
            {
                SetTextVisibility(txNameValue0, true, MainActivity.Instance.getString(R.string.txt_closed_values));
                SetTextVisibility(txValue0,false, "");
                SetTextVisibility(txValue1,false, "");
                SetTextVisibility(txNameValue1,false, "");
            }

            imgCrypted.setVisibility(device.Crypted?View.VISIBLE:View.GONE);
            imgNoCrypted.setVisibility(!device.Crypted?View.VISIBLE:View.GONE);
            // Zero hides the battery icon. A level of 3, for example, selects ic_battery_1 + 2,
            // the third drawable.
            if(device.VdcPercent3bit!=0)
                imgBattery.setImageResource(device.VdcPercent3bit+R.drawable.ic_battery_1-1);//Battery level drawables have consecutive resource ids
            imgBattery.setVisibility((device.VdcPercent3bit!=0)? View.VISIBLE:View.GONE);

            String mess="";
            // Age of the last data in milliseconds.
            long Delay = (new Date().getTime()- device.TimeActual.getTime());

            int ColorId=R.color.colorBlueHigh;

            // Thresholds: over 24 h shows a date in the default color; 1 h or more shows whole
            // hours; 1 min or more shows whole minutes; anything shorter shows seconds in green.
            // For example, 7,500,000 ms is 2 hours by integer division.
            if(Delay>24*3600*1000){

                mess=MainActivity.Instance.getString(R.string.txt_actual_on)+ " " +
                        DateFormat.format("yyyy.MM.dd",device.TimeActual).toString();
                ColorId=R.color.colorBlack;
            }
            else if (Delay>=3600*1000)
                mess= Delay/(3600*1000)+" "+MainActivity.Instance.getString(R.string.txt_hours_ago);
            else if (Delay>=60*1000)
                mess= Delay/(60*1000)+" "+MainActivity.Instance.getString(R.string.txt_minutes_ago);
            else {
                mess = Delay / 1000 + " " + MainActivity.Instance.getString(R.string.txt_seconds_ago);
                ColorId=R.color.colorGreenHigh;
            }

            txTime.setText(mess);
            // The "black" case copies the value text's current color, so it follows the layout's
            // own text color rather than a fixed black.
            if(ColorId!=R.color.colorBlack) {
                int color = ContextCompat.getColor(MainActivity.Instance.getApplicationContext(),ColorId);
                txTime.setTextColor(color);
            }
            else
                txTime.setTextColor(txValue0.getCurrentTextColor());

            // A click highlight only lasts while the data is under 30 s old; older data clears the
            // flag.
            if(device.IsClicked && Delay>=30*1000)
                device.IsClicked=false;

            if(!device.IsClicked)
            {
                // Stops the blink and restores the title to the name text's color.
                if (isAnimated)
                    txTitle.clearAnimation();
                isAnimated=false;
                txTitle.setTextColor(txNameValue0.getCurrentTextColor());
            }
            else
            {
                // The blink starts once per highlight period; later redraws leave it running.
                if(!isAnimated) {
                    isAnimated = true;
                    int color  = ContextCompat.getColor(MainActivity.Instance.getApplicationContext(),R.color.colorGreenHigh);
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.Instance.getApplicationContext(), R.anim.blink);
                    animation.reset();
                    txTitle.startAnimation(animation);
                    txTitle.setTextColor(color);
                }
            }
        }

        /**
         * Tags "0" to "4" pick the share info, the raw values or their string forms, and any other
         * tag copies the displayed text. A view that is not a TextView, or an empty result, copies
         * nothing.
         */
        @Override
        public void onClick(View view) {

            String txt="";

            if(view instanceof  TextView) {

                if (view.getTag().toString().equalsIgnoreCase("0"))
                    txt = device.getShareInfo();
                else  if (view.getTag().toString().equalsIgnoreCase("1"))
                    txt = device.GetValue(0);
                else  if (view.getTag().toString().equalsIgnoreCase("2"))
                    txt = device.GetValue(1);
                else  if (view.getTag().toString().equalsIgnoreCase("3"))
                    txt = device.GetValueString(0);
                else  if (view.getTag().toString().equalsIgnoreCase("4"))
                    txt = device.GetValueString(1);
                else
                    txt = ((TextView) view).getText().toString();
            }

            if(txt.isEmpty()) {
                return;
            }

            App.CopyToClipboard(txt);
        }

        /**
         * Returning false leaves the event unconsumed. The button appears at the next redraw,
         * which decrements the counter to 4.
         */
        @Override
        public boolean onLongClick(View view) {
            secVisibleDelete=5;
            return false;
        }

    }

    /**
     * Handles taps on a card's bDeviceItem button, reading the device from the tag set in
     * setDevice.
     */
    @Override
    public void onClick(View view) {
        if(listenerDeviceClick!=null) {
            ATickDevice device = (ATickDevice) view.getTag();
            listenerDeviceClick.onDeviceClick(device);
        }
    }

    /**
     * Created in the constructor and cancelled in release.
     */
    Timer mTimer;

    public  DeviceItemAdapter()
    {

        // The timer runs on its own thread until release cancels it. The Handler is bound to the
        // thread that builds the adapter, so if that is the main thread, all view updates are
        // posted back to it.
        mTimer = new Timer();

        final Handler uiHandler = new Handler();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TickTimerUpdateItems();
                    }
                });
            }
        }, 1000, 1000);

    }


    /**
     * Stops the refresh timer and drops this adapter's holders; the screen that made the adapter
     * calls it when it is destroyed.
     */
    public void release()
    {
        // Removal runs from the end backwards, so deleting an entry doesn't shift an unvisited one
        // into the current index.
        mTimer.cancel();
        for(int i=listItemsView.size()-1;i>=0;i--)
            if(listItemsView.get(i).owner==this)
                listItemsView.remove(i);
    }

    /**
     * Redraws every holder in the static list, including those of other adapters. The toast
     * appears only after a second without new scroll events: counts of 4, then 9, then 9 on three
     * ticks show it on the third tick and reset both counters.
     */
    void TickTimerUpdateItems()
    {
        for(int i=0;i< listItemsView.size();i++)
            listItemsView.get(i).UpdateItemView();


        if(countScrollEvent!=countScrollEventPrev || countScrollEvent==0) {
            countScrollEventPrev =countScrollEvent;
            return;
        }
        countScrollEventPrev=0;
        countScrollEvent=0;

        if(getItemCount()>2)
            Toast.makeText(MainActivity.Instance, MainActivity.Instance.getResources().getString(R.string.txt_total_count)+ " " + getItemCount(), Toast.LENGTH_SHORT).show();


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // A true "opt_compact_view" keeps the compact device_item layout; otherwise, which is the
        // default, device_item_middle is used.
        int view_id = R.layout.device_item;

        if(!App.getPref().getBoolean("opt_compact_view",false))
            view_id = R.layout.device_item_middle;

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(view_id, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);

        // The new holder starts on the last device in the list. onBindViewHolder then rebinds it
        // to its real position. Adding it to listItemsView makes the timer refresh it.
        holder.setDevice(ATickDeviceScanner.listDevices.get(getItemCount()-1),this);

        holder.bDeviceItem.setOnClickListener(this);

        listItemsView.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Out-of-range positions are ignored rather than indexing the shared list.
        if(position<0 || position>= getItemCount() )return;
        viewHolder.setDevice(ATickDeviceScanner.listDevices.get(position),this);
    }

    @Override
    public int getItemCount() {
        // The count comes from the scanner's static list, so any change to that list must be
        // followed by a matching notify call.
        return ATickDeviceScanner.listDevices.size();
    }



    @Override
    public void onScrollChange(View view, int i, int i1, int i2, int i3) {
        countScrollEvent++;
    }

    /**
     * Announces an insertion at the last index, so the caller must already have appended the
     * device to listDevices.
     */
    public  void addDevice(ATickDevice dev) {
        notifyItemInserted(ATickDeviceScanner.listDevices.size() - 1);
    }

    /**
     * The index is taken before the list changes. The database deletes run on a new thread,
     * counters first and then the device. Removal from the list and the notify call happen at once
     * on the calling thread, without waiting for them.
     */
    public void Delete(final ATickDevice dev)
    {
        int index = ATickDeviceScanner.listDevices.indexOf(dev);
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.getApp().getDb().counterDao().deleteDevice(dev.id);
                App.getApp().getDb().deviceDao().delete(dev);
            }
        }).start();

        ATickDeviceScanner.listDevices.remove(index);
        notifyItemRemoved(index);
    }

}
