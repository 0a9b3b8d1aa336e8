/*
 * Lists the Bluetooth devices of one room as RecyclerView rows. Each row shows the device name, a
 * connection colour, a missing-PIN hint and an optional battery level, all read from a
 * DeviceDetailsBean list shared with RaumVerwaltung. Every row has rename and delete buttons that
 * open dialogs. A confirmed rename or delete changes the bean list, writes the change through
 * ZugriffBluetoothDatenbank keyed by room name and device address, and redraws the list; deletion
 * also closes an open GATT link and then notifies BluetoothStartActivity. Callers switch the
 * battery display with setzeBatterieAnzeige and pull in a reassigned bean list with
 * aktualisiereUI.
 */
package com.taltania.mote200.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.sammlungen.DeviceDetailsBean;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

import java.util.ArrayList;

public class GeniusGeraeteAdapter extends RecyclerView.Adapter<GeniusGeraeteAdapter.ViewHolder> {


    private Context context;

    private String raumname;

    private RaumVerwaltung raumVerwaltung;


    private ArrayList<DeviceDetailsBean> deviceDetailsBeans;

    /**
     * When true, unconnected rows are greyed out through deaktivieren; when false, they keep their
     * colours, and only the battery info label is hidden when successSetPin is non-zero.
     */
    private boolean init;
    private ZugriffBluetoothDatenbank datenbank;

    /**
     * Off by default and read only in onBindViewHolder, so a change shows once rows are bound
     * again.
     */
    private boolean zeigeBatterieAn = false;


    private BluetoothStartActivity bluetoothStartActivity;






    public GeniusGeraeteAdapter(Context context, String raumname, boolean init, RaumVerwaltung raumVerwaltung, BluetoothStartActivity bluetoothStartActivity){

        this.context = context;
        this.raumname = raumname;
        this.raumVerwaltung = raumVerwaltung;

        // Keeps a reference to the manager's list, not a copy, so removals in loescheGeraetAusRaum
        // also change raumVerwaltung.deviceDetailsBeans.
        deviceDetailsBeans = raumVerwaltung.deviceDetailsBeans;
        this.init=init;

        datenbank = ZugriffBluetoothDatenbank.gibInstanze(context);

        this.bluetoothStartActivity = bluetoothStartActivity;

    }







    @NonNull
    @Override
    public GeniusGeraeteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.item_gefundene_bluetooth_geraete, parent, false);
        ViewHolder viewHolder = new GeniusGeraeteAdapter.ViewHolder(mView, context);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Guards the bind against an empty list; getItemCount reports the same size, so
        // RecyclerView normally requests no row in that case.
        if(deviceDetailsBeans.size()==0){

            return ;
        }


        holder.geraeteNameTextView.setText(deviceDetailsBeans.get(position).angezeigterName);
        // A reused row starts from the layout: no hint, the battery label shown, no level.
        holder.keinPinGelesen.setVisibility(View.GONE);
        holder.batterieInfoTextView.setVisibility(View.VISIBLE);
        holder.batteriestandTextView.setText("");


        // Three cases: unconnected during init gives greyed text and a grey status; unconnected
        // otherwise gives a grey status only; connected gives white text, a blue status and an
        // optional battery level.
        if(!deviceDetailsBeans.get(position).connected){

            if(init){
                holder.deaktivieren(true);
                holder.verbindungsStatusTextView.setBackground(context.getResources().getDrawable(R.drawable.verbindungsstatus_grau));

                // A non-zero successSetPin reveals the keinPinGelesen hint for this row.
                if(deviceDetailsBeans.get(position).successSetPin != 0) {

                    holder.keinPinGelesen.setVisibility(View.VISIBLE);

                }


            }
            else {

                if(!deviceDetailsBeans.get(position).connected){
                    holder.verbindungsStatusTextView.setBackground(context.getResources().getDrawable(R.drawable.verbindungsstatus_grau));
                }

                if(deviceDetailsBeans.get(position).successSetPin != 0) {


                    holder.keinPinGelesen.setVisibility(View.VISIBLE);
                    // In this case the battery info label is hidden next to the hint.
                    holder.batterieInfoTextView.setVisibility(View.GONE);


                }


            }



        }
        else {


            holder.deaktivieren(false);

            holder.verbindungsStatusTextView.setBackground(context.getResources().getDrawable(R.drawable.verbindungsstatus_blau));

            if(zeigeBatterieAn){
                // Example: a raw battery of 47 becomes 60 and shows "60 %"; 12 becomes 19 and
                // shows "<20%"; -1 shows "N/A".
                int batteriestand = aufarbeitungBatteriestand(deviceDetailsBeans.get(position).batterie);

                if(batteriestand == -1){
                    holder.batteriestandTextView.setText("N/A");
                } else if(batteriestand == 19){
                    holder.batteriestandTextView.setText("<20%");
                } else {
                    holder.batteriestandTextView.setText(String.valueOf(batteriestand)+" %");
                }
            }
        }


        // Listeners are set again on every bind and capture this bind's position, which indexes
        // deviceDetailsBeans when a dialog is confirmed; notifyDataSetChanged after a rename or
        // delete rebinds all rows and so renews these positions.
        holder.umbenennenButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                umbenennenDialog(position);
            }
        });

        holder.loeschenButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                loeschenDialog(raumname, position);
            }
        });


    }


    /**
     * Only stores the flag; rows show or drop the battery level after their next bind, for example
     * after aktualisiereUI.
     */
    public void setzeBatterieAnzeige(boolean status){

        zeigeBatterieAn = status;

    }



    //region Dialog
    private void umbenennenDialog(final int position){

        // set alertdialog theme with custom style
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myAlertStyle);


            // Builds the rename dialog around a text box prefilled with the current display name;
            // the input is checked live by the watcher and again when the rename button is
            // pressed.
            LayoutInflater mInflater = LayoutInflater.from(context);
            View mView = mInflater.inflate(R.layout.bluetooth_geraet_umbenennen_text_box, null);


            final EditText editText = mView.findViewById(R.id.geraet_umbenennen_edit_text);
            final TextInputLayout inputLayout = mView.findViewById(R.id.geraet_umbenennen_text_input_layout);


            editText.setText(deviceDetailsBeans.get(position).angezeigterName);


            // Names are limited to 10 characters. The counter displays this limit, and both the
            // watcher and the confirm handler compare against getCounterMaxLength, so changing it
            // here changes all three.
            inputLayout.setCounterMaxLength(10);
            inputLayout.setCounterEnabled(true);





            builder.setView(mView);
            builder.setCancelable(false);

            builder.setMessage(context.getResources().getString(R.string.neuer_geraetename));
            builder.setTitle(context.getResources().getString(R.string.umbenennen));
            // For one edit, onTextChanged runs before afterTextChanged; afterTextChanged sets the
            // leading-space error and clears the error only when the name is not too long.
            editText.addTextChangedListener(new TextWatcher() {


                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {




                    // Example: an 11-character name exceeds the limit of 10 and shows the too-long
                    // error.
                    if (editText.getText().toString().length() > inputLayout.getCounterMaxLength()){



                        inputLayout.setErrorEnabled(true);
                        inputLayout.setError(context.getResources().getString(R.string.geraetename_zu_lang));




                    }
                    else {
                        inputLayout.setErrorEnabled(false);


                    }







                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Example: " Bad" starts with a space and shows the no-leading-space error;
                    // "Bad 2" does not, because only the first character counts.
                    if(istErstesZeichenLeerzeichen(editable.toString())){


                        inputLayout.setError(context.getResources().getString(R.string.geraetename_ohne_leerzeichen));
                        inputLayout.setErrorEnabled(true);


                    }
                    else if (editable.toString().length() <= inputLayout.getCounterMaxLength()) {

                        inputLayout.setErrorEnabled(false);
                    }

                }
            });

            builder.setPositiveButton(context.getResources().getString(R.string.umbenennen),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming an empty name or one over 10 characters closes the dialog
                            // and changes nothing.
                            if(TextUtils.isEmpty(editText.getText().toString()) || editText.getText().toString().length() > inputLayout.getCounterMaxLength()){

                                dialog.cancel();
                                return;

                            }

                            else if (TextUtils.isEmpty(editText.getText().toString())){

                                dialog.cancel();


                            }

                            else if(inputLayout.isErrorEnabled()){
                                // An error that is still enabled, such as a leading space, also
                                // discards the input.
                                dialog.cancel();

                            }
                            else {




                                // The new name goes into the shared bean first. The database row
                                // is found by room, original name and address, and
                                // notifyDataSetChanged then redraws the row with the new name.
                                deviceDetailsBeans.get(position).angezeigterName = editText.getText().toString();

                                datenbank.benenneBluetoothGeraetUm(raumname, deviceDetailsBeans.get(position).originalerName, deviceDetailsBeans.get(position).angezeigterName, deviceDetailsBeans.get(position).adresse);

                                notifyDataSetChanged();

                            }



                        }
                    });

            // add another button
            builder.setNegativeButton(context.getResources().getString(R.string.abbrechen),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }
                    });
            // create and show the alert dialog

            AlertDialog dialog = builder.create();

            // Together with setCancelable(false) on the builder, this means the dialog closes only
            // through its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

    }


    /**
     * Asks for confirmation before deleting the device at positon; only OK calls
     * loescheGeraetAusRaum, while the cancel button just closes the dialog.
     */
    public void loeschenDialog(String name, final int positon){
        // set alertdialog theme with custom style
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myAlertStyle);
        builder.setTitle(context.getResources().getString(R.string.loeschen)); // to set the title
        builder.setMessage(context.getResources().getString(R.string.geraet_loeschen));


        builder.setPositiveButton(context.getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                loescheGeraetAusRaum(positon);

            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.abbrechen), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.setInverseBackgroundForced(false);
        // create the alertdialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setInverseBackgroundForced(false);
        // The back key cannot dismiss the dialog, so one of the two buttons must be chosen.
        alertDialog.setCancelable(false); // to set cancelable as false

        alertDialog.show();
        // AlertDialog sets up its buttons when it is shown, so they are recoloured only after
        // show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.genius_ble_blau));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.genius_ble_blau));

    }




    /**
     * Order matters here. The GATT link is closed while the bean still exists. The database row is
     * deleted using the bean's address before the bean leaves the list. The activity is informed
     * only after the list has shrunk.
     */
    private void loescheGeraetAusRaum(int position){

        if(deviceDetailsBeans.get(position).connected){

            deviceDetailsBeans.get(position).gatt.close();

            // Clears the flag so the bean no longer reads as connected after close.
            deviceDetailsBeans.get(position).connected = false;

        }


        datenbank.loescheEintagAusDatenbank(raumname, deviceDetailsBeans.get(position).adresse);

        // The bean also leaves the devices to connect, so no tab or send reaches its closed GATT.
        raumVerwaltung.zuVerbindendeGeraete.remove(deviceDetailsBeans.get(position));
        // This also removes the bean from raumVerwaltung's list, since both hold the same object.
        deviceDetailsBeans.remove(position);

        notifyDataSetChanged();



        // Called after every deletion, when the shared list is already one entry shorter.
        bluetoothStartActivity.keinGeraetMehrImRaumVorhanden();

    }





    //endregion







    public void aktualisiereUI(){

        // Re-reading picks up a new list object assigned to raumVerwaltung.deviceDetailsBeans
        // since construction; changes made in place are already visible through the shared
        // reference.
        deviceDetailsBeans = raumVerwaltung.deviceDetailsBeans;



        notifyDataSetChanged();

    }





    @Override
    public int getItemCount() {

        // Counts the current list reference, so the count follows aktualisiereUI and deletions.
        return deviceDetailsBeans.size();
    }

    /**
     * Holds the views of one row, looked up once per inflated item_gefundene_bluetooth_geraete
     * layout so that binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {



        Context activityContext;

        TextView geraeteNameTextView;
        TextView batterieInfoTextView;
        TextView verbindungsStatusTextView;

        TextView batteriestandTextView;
        LinearLayout batteriestandLinearLayout;

        TextView keinPinGelesen;


        Button umbenennenButton;
        Button loeschenButton;






        public ViewHolder(View itemView, Context context) {
            super(itemView);

            batterieInfoTextView = itemView.findViewById(R.id.batteriestand_info_text_view);
            batteriestandLinearLayout = itemView.findViewById(R.id.bluetooth_batteriestand_linear_layout);


            geraeteNameTextView = itemView.findViewById(R.id.bluetooth_geraete_name_text_view);
            verbindungsStatusTextView = itemView.findViewById(R.id.verbindungsstatus_text_view);


            batteriestandTextView = itemView.findViewById(R.id.bluetooth_batteriestand_text_view);


            umbenennenButton = itemView.findViewById(R.id.bluetooth_geraet_umbenennen_image_button);
            loeschenButton = itemView.findViewById(R.id.bluetooth_geraete_loeschen_image_button);

            activityContext = context;

            keinPinGelesen = itemView.findViewById(R.id.bluetooth_kein_pin_gelesen);


        }


        /**
         * True greys the text in the rahmen colour, and false restores white; the battery labels
         * are recoloured along with the name and status.
         */
        public void deaktivieren(boolean deaktivieren){

            if(deaktivieren){

                geraeteNameTextView.setTextColor(context.getResources().getColor(R.color.rahmen));
                verbindungsStatusTextView.setTextColor(context.getResources().getColor(R.color.rahmen));


                batteriestandTextView.setTextColor(context.getResources().getColor(R.color.rahmen));
                batterieInfoTextView.setTextColor(context.getResources().getColor(R.color.rahmen));

            }
            else {

                geraeteNameTextView.setTextColor(context.getResources().getColor(R.color.schriftfarbe_weiss));
                verbindungsStatusTextView.setTextColor(context.getResources().getColor(R.color.schriftfarbe_weiss));

                batteriestandTextView.setTextColor(context.getResources().getColor(R.color.schriftfarbe_weiss));
                batterieInfoTextView.setTextColor(context.getResources().getColor(R.color.schriftfarbe_weiss));

            }

        }






    }


    /**
     * Returns true only when the very first character is a space, which is exactly when indexOf
     * gives 0. An empty name gives -1 and returns false, and other whitespace such as a tab is not
     * checked.
     */
    public boolean istErstesZeichenLeerzeichen(String name) {


        String geraetename = name;

        if (geraetename.indexOf(' ')==0) {

            return true;

        }

        return false;

    }


    // Rounds the raw battery level to the steps shown in the UI (-1 = unknown, 19 = below 20 %)
    private int aufarbeitungBatteriestand(int batteriestand){

        // Worked cases: 95 gives 100, 85 gives 90, 65 gives 80, 45 gives 60, 25 gives 30 and 10
        // gives 19. -1 stays -1, and any other negative value falls through to 19.
        int kalibrierterBatteriestand;

        if(batteriestand>=90){

            kalibrierterBatteriestand = 100;
        }
        else if(batteriestand>=80){

            kalibrierterBatteriestand = 90;
        }
        else if(batteriestand>=60){

            kalibrierterBatteriestand = 80;
        }
        else if(batteriestand>=40){

            kalibrierterBatteriestand = 60;
        }
        else if(batteriestand>=20){

            kalibrierterBatteriestand = 30;
        }
        else if(batteriestand==-1){

            kalibrierterBatteriestand = -1;
        }
        else {

            kalibrierterBatteriestand = 19;
        }

        return kalibrierterBatteriestand;
    }


















}
