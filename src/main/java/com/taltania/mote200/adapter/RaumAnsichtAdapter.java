/*
 * Shows the saved rooms as cards read once from the database when the adapter is built, plus a
 * trailing "+" card for creating a room. A tap on a room opens BluetoothStartActivity for it, and
 * a long press opens RaumErstellenUndBearbeiten to edit it. Either gesture on "+" opens that same
 * screen in create mode. Room name and description travel as intent extras read back from the
 * bound card views, with "unbekannt" meaning no description.
 */
package com.taltania.mote200.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.activities.RaumErstellenUndBearbeiten;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.hilfsklassen.Konstanten;
import com.taltania.mote200.sammlungen.RaumNameBeschreibung;

import java.util.ArrayList;

public class RaumAnsichtAdapter extends RecyclerView.Adapter<RaumAnsichtAdapter.ViewHolder> {



    private ArrayList<RaumNameBeschreibung> meineRaume;
    private Context context;



    public RaumAnsichtAdapter(Context context){

        this.context = context;

        // Read only here, so rooms added or changed later appear only when a new adapter is built.
        meineRaume = ZugriffBluetoothDatenbank.gibInstanze(context).gibAlleRaeumeMitBeschreibungBluetooth();



        // für den Fall, dass man einen neuen Raum anlegen will (das Plus am Ende)

        if (meineRaume == null){

            // A null result becomes an empty list so the "+" card can still be added.
            meineRaume = new ArrayList<RaumNameBeschreibung>();
        }

        // The "+" card is appended unless the list holds exactly 12 rooms. Example: 3 rooms give 4
        // cards with "+" last, while 12 rooms give 12 cards and no "+".
        if (meineRaume.size() != 12){

            // The placeholder's description is "unbekannt", so onBindViewHolder leaves its
            // description view hidden.
            meineRaume.add(new RaumNameBeschreibung("+", Konstanten.UNBEKANNT));
        }


    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.card_view_raum_item,  parent, false);

        ViewHolder vieHolder = new ViewHolder(mView);


        return vieHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {


        if(meineRaume.size() == 0){

            return;
        }



        // The "+" card gets a larger text size of 20, a room the layout's 16 again.
        if(TextUtils.equals(meineRaume.get(position).gibRaumName(),"+")){
            viewHolder.raumname.setTextSize(20);
        } else {
            viewHolder.raumname.setTextSize(16);
        }



        viewHolder.raumname.setText(meineRaume.get(position).gibRaumName());

        // A description equal to "unbekannt" means none, and the view goes back to its layout
        // default, empty and hidden, also when the card showed another room before.
        if(!TextUtils.equals(meineRaume.get(position).gibRaumBeschreibung(),Konstanten.UNBEKANNT)){

            viewHolder.raumbeschreibung.setText(meineRaume.get(position).gibRaumBeschreibung());
            viewHolder.raumbeschreibung.setVisibility(View.VISIBLE);

        } else {
            viewHolder.raumbeschreibung.setText("");
            viewHolder.raumbeschreibung.setVisibility(View.GONE);
        }




        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(TextUtils.equals(meineRaume.get(position).gibRaumName(),"+")){

                    Intent intent = new Intent(context, RaumErstellenUndBearbeiten.class);
                    intent.putExtra(Konstanten.RAUM_ERSTELLEN_INTENT, true);
                    context.startActivity(intent);
                }

                else {

                    // Name and description are taken from the card's views, not from the list.
                    Intent intent = new Intent(context, BluetoothStartActivity.class);
                    intent.putExtra(Konstanten.RAUM_NAME_INTENT, viewHolder.raumname.getText().toString());

                    // An empty description view is sent as "unbekannt", so the receiving screen
                    // always gets that marker instead of an empty string.
                    if(TextUtils.isEmpty(viewHolder.raumbeschreibung.getText().toString())){

                        intent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, Konstanten.UNBEKANNT);


                    }
                    else {
                        intent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, viewHolder.raumbeschreibung.getText().toString());


                    }

                    context.startActivity(intent);


                }



            }
        });


        viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                if(TextUtils.equals(meineRaume.get(position).gibRaumName(),"+")){

                    Intent intent = new Intent(context, RaumErstellenUndBearbeiten.class);
                    intent.putExtra(Konstanten.RAUM_ERSTELLEN_INTENT, true);
                    context.startActivity(intent);
                }


                else {

                    // Opens the room editor with erstelleNeuenRaum set to false and the card's
                    // current name and description.
                    Intent intent = new Intent(context, RaumErstellenUndBearbeiten.class);
                    intent.putExtra(Konstanten.RAUM_ERSTELLEN_INTENT, false);

                    intent.putExtra(Konstanten.RAUM_NAME_INTENT, viewHolder.raumname.getText().toString());

                    if(TextUtils.isEmpty(viewHolder.raumbeschreibung.getText())){

                        intent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, Konstanten.UNBEKANNT);



                    }
                    else {
                        intent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, viewHolder.raumbeschreibung.getText().toString());


                    }

                    context.startActivity(intent);

                }




            // Returning true consumes the long press, so lifting the finger does not also click.
            return true;
            }
        });




    }





    @Override
    public int getItemCount() {
        return meineRaume.size();
    }




    /**
     * Caches the card and its two text views for one inflated card_view_raum_item layout.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{



        TextView raumname;

        CardView cardView;

        TextView raumbeschreibung;

        // Auf welches Layout zugegriffen wird

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            raumname = itemView.findViewById(R.id.raumname_card_view_text_view);
            raumbeschreibung = itemView.findViewById(R.id.raumbeschreibung_card_view_text_view);


        }

    }



}
