/*
 * Backs a ListView of Bluetooth devices found during a scan, showing each device's name and
 * address in an item_device_list row. addDevice skips devices already present, clear empties the
 * list and loescheItem removes one device. None of these calls notifyDataSetChanged, so the caller
 * must refresh the list view afterwards.
 */
package com.taltania.mote200.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltania.mote200.R;

import java.util.ArrayList;

public class SucheGeraeteAdapter extends BaseAdapter {


    private ArrayList<BluetoothDevice> bluetoothDevicesArrayList;
    private Context context;





    public SucheGeraeteAdapter(Context context){

        this.context = context;

        bluetoothDevicesArrayList = new ArrayList<BluetoothDevice>();


    }


    /**
     * contains relies on BluetoothDevice.equals, which compares hardware addresses, so repeated
     * scan results for one device produce a single row.
     */
    public void addDevice(BluetoothDevice device) {

        // dieses if sorgt dafür, dass das gleiche Gerät nicht mehrmals hinzugefügt werden kann

        if(!bluetoothDevicesArrayList.contains(device)) {

            bluetoothDevicesArrayList.add(device);
        }


    }

    public BluetoothDevice getDevice(int position) {
        return bluetoothDevicesArrayList.get(position);
    }

    public void clear() {
        bluetoothDevicesArrayList.clear();
    }


    @Override
    public int getCount() {
        return bluetoothDevicesArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return bluetoothDevicesArrayList.get(i);
    }



    /**
     * Removes the given device object by equality, not by index; a device that is not in the list
     * leaves the list unchanged.
     */
    public void loescheItem(BluetoothDevice device) {

        bluetoothDevicesArrayList.remove(device);

    }


    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when an earlier device is removed.
        return position;
    }




    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {



        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Only a new row is inflated and gets a holder stored in its tag; recycled rows reuse the
        // holder from getTag.
        if(view==null){

            view = inflater.inflate(R.layout.item_device_list, null);

            holder = new ViewHolder();

            holder.bluetoothName = view.findViewById(R.id.bluetooth_name_text_view);
            holder.bluetoothAdresse = view.findViewById(R.id.bluetooth_adresse_text_view);

            view.setTag(holder);
        }

        else {

            holder = (ViewHolder) view.getTag();
        }

        BluetoothDevice device = bluetoothDevicesArrayList.get(position);

        // getName can return null for a device that reports no name, and setText then shows an
        // empty name field.
        final String deviceName = device.getName();
        final String deviceAdress = device.getAddress();

        holder.bluetoothName.setText(deviceName);
        holder.bluetoothAdresse.setText(deviceAdress);






        return view;
    }


    static class ViewHolder {

        public TextView bluetoothName;
        public TextView bluetoothAdresse;


    }




}
