/*
 * Lists per-cell voltages for one battery in a ListView. initView reads an optional "bms_id" extra
 * and installs a CellAdapter with an empty list. It then builds the inner CellPresenter, which
 * sets the session's BMS address pair from the device type, fills placeholder rows and starts a
 * repeating register read. When a frame for register 0x40 arrives, onPacketReceived rebuilds the
 * shared voltages list and calls the activity's updateCells, which hands that list to the adapter
 * and refreshes the ListView. The activity's lifecycle hooks forward to the presenter, and only
 * destroy cancels the read subscription.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connection.BluetoothManager;
import cn.valsaro.libraries.connection.BluetoothSession;
import cn.valsaro.libraries.connection.DevicePacket;
import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class InfoBatteryCellActivity extends BaseActivity implements BatteryCellView {

    private CellPresenter presenter;
    private Context context;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.lvList)
    ListView mListView;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    private CellAdapter adapter;
    /**
     * BMS id from the "bms_id" extra. The value 0, which is also the default when the extra is
     * absent, makes CellPresenter use the model's default address pair.
     */
    private byte bmsId = 0;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onBluetoothMessage(BluetoothMessage message) {

    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.info_battery_cell_voltage);
        bmsId= getIntent().getByteExtra("bms_id", (byte)0);
        // The adapter must exist before the presenter is built, because the CellPresenter
        // constructor already calls updateCells, which uses adapter.
        adapter =  new CellAdapter(context, new ArrayList<String>());
        mListView.setAdapter(adapter);
        presenter = new CellPresenter(this,bmsId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_battery_cell;
    }


    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    public void updateCells(List<String> values) {
        // The adapter keeps the presenter's own voltages list rather than a copy. Later clear and
        // add calls on that list therefore change what the adapter reports, and
        // notifyDataSetChanged makes the ListView redraw.
        adapter.setItems(values);
        adapter.notifyDataSetChanged();
    }

    /**
     * CellPresenter does not override pause or resume, so the read loop started in its constructor
     * is cancelled only through this destroy call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter!=null)
            presenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter!=null)
            presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter!=null)
            presenter.resume();
    }


    /**
     * Shows one row per string, labelled with the cell string and a 1-based index.
     */
    private class CellAdapter extends BaseAdapter{
        LayoutInflater inflater;
        private List<String> items;
        public CellAdapter(Context context, List<String> items) {
            super();
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final  ViewHolder holder;
            // A row is inflated only when ListView offers no recycled view. Recycled rows reuse
            // the ViewHolder stored in their tag, so findViewById runs once per row view.
            if(convertView==null) {
                convertView = inflater.inflate(R.layout.activity_info_battery_cell_item,null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tvInfoTitle);
                holder.valueView= (TextView) convertView.findViewById(R.id.tvInfoVal);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 is labelled with the cell string followed by " 1", position 1 with " 2",
            // and so on.
            holder.titleView.setText(context.getString(R.string.info_battery_cell)+" "+(position+1));
            holder.valueView.setText(items.get(position));
            return convertView;
        }

        private final class ViewHolder {
            private TextView titleView;
            private TextView valueView;
        }
    }
    public class CellPresenter extends BaseBatteryPresenter{

        /**
         * Number of rows shown and values read from each frame. It stays 15 unless the model
         * switch below lowers it to 10.
         */
        private int cellCount = 15;

        /**
         * Shared with the adapter through updateCells. After each refresh it holds exactly
         * cellCount entries.
         */
        private List<String> voltages = new ArrayList<>();

        private Subscription subscription;

        public CellPresenter(BatteryCellView cellView,byte bmsId) {
            super(cellView);
            BluetoothSession device = BluetoothManager.getInstance().getSession();
            if (device != null) {
                int model = BluetoothManager.getInstance().getDevice().getDeviceType();
                // Each device type writes a BMS address and target address into the session; types
                // 32, 52 and 5 also cut the row count to 10. Types without a case keep whatever
                // addresses the session already held.
                switch (model) {
                    case 32:
                        device.setBmsAddress((byte) 0x27);
                        device.setBmsTargetAddress((byte) 0x27);
                        cellCount = 10;
                        break;
                    case 52:
                        // For type 52, a nonzero bmsId is used for both addresses. Otherwise the
                        // fixed pair 0x22/0x25 is set.
                        if (bmsId != 0) {
                            device.setBmsAddress(bmsId); device.setBmsTargetAddress(bmsId);
                        }else{
                            device.setBmsAddress((byte) 0x22);
                            device.setBmsTargetAddress((byte) 0x25);
                        }
                        cellCount=10;
                        break;
                    case 4:
                        // For type 4, a nonzero bmsId is used for both addresses and the switch
                        // ends. With bmsId 0 execution falls into case 3's pair, 0x0C/0x0F.
                        if (bmsId != 0) {
                            device.setBmsAddress(bmsId); device.setBmsTargetAddress(bmsId);
                            break;
                        }
                        // 未指定电池时使用默认地址
                    case 3:
                        device.setBmsAddress((byte) 0x0C);
                        device.setBmsTargetAddress((byte) 0x0F);
                        break;
                    case 5:
                        device.setBmsAddress((byte) 0x22);
                        device.setBmsTargetAddress((byte) 0x25);
                        cellCount = 10;
                        break;
                    case 6:
                        device.setBmsAddress((byte) 0x07);
                        device.setBmsTargetAddress((byte) 0x07);
                        break;
                    default:
                        break;
                }


                // Fills the list with cellCount empty strings so every row is drawn blank before
                // the first reading. If there is no session, this block is skipped and the list
                // shows no rows.
                voltages.clear();
                for (int i = 0; i < cellCount; i++) {
                    voltages.add("");
                }
                updateCells(voltages);
            }

            // Starts even when no session exists. Each emission fetches the session again, so
            // reads begin once one is present.
            startPolling();

        }


        @Override
        protected void onPacketReceived(DevicePacket frame) {
            // Only frames with status 0 for register 0x40 rebuild the list. Other frames are
            // ignored and the last values stay on screen.
            if (frame != null&&frame.getStatus()==0) {
                if (0x40 == frame.getRegister()) {
                    voltages.clear();
                    for (int i = 0; i < cellCount; i++) {
                        // Cell i is read from register 0x40 + i, masked to an unsigned 16-bit
                        // value and divided by 1000. For example, 3712 gives "3.71V".
                        int cellVal = frame.getValue((byte)(i + 0x40))&0x0000ffff;
                        voltages.add( String.format("%.2f",cellVal/1000f )+"V");
                    }
                    updateCells(voltages);
                }
            }
        }

        private void startPolling() {
            // A second call while a subscription is held does nothing, so each presenter runs at
            // most one read loop.
            if (subscription != null) {
                return;
            }
            // Each emission asks the current session to read register 0x40 with argument 30, the
            // same register onPacketReceived looks for. The Subscription kept here is what
            // stopPolling cancels.
            subscription = Observable.a(0,450, TimeUnit.MILLISECONDS)
                    .a(rx.e.a_2.d())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            BluetoothSession device = BluetoothManager.getInstance().getSession();
                            if (device != null) {
                                device.readRegister((byte) 0x40, 30);
                            }
                        }
                    });
        }

        private void stopPolling() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                // Clearing the field lets startPolling begin a new loop later.
                subscription = null;
            }
        }

        @Override
        public void destroy() {
            // The base presenter is destroyed first, then the read loop is cancelled.
            super.destroy();
            stopPolling();
        }
    }


}
