/*
 * Lists machines in a RecyclerView, with a checkbox and a serial number per row; tapping either
 * one flips that machine's relate flag through toggleRelate. The flags live on the EntityMachine
 * objects themselves, in the caller's list that the adapter holds. Rows read the flag back on each
 * bind to set the checkbox. getSelectedMachineNums later collects the machine numbers of every
 * flagged entry, in list order.
 */
package com.rennelio.duolabaoagent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.EntityMachine;

import java.util.ArrayList;
import java.util.List;

public class EntityMachineAdapter extends RecyclerView.Adapter<EntityMachineAdapter.MachineViewHolder> {

    List<EntityMachine> machines;

    public EntityMachineAdapter(List<EntityMachine> machines) {
        this.machines = machines;
    }

    /**
     * Flips the relate flag on the machine at index i, then passes i + 1 to notifyItemChanged.
     */
    public void toggleRelate(int i) {
        EntityMachine machine = machines.get(i);
        machine.setRelate(!machine.isRelate());
        notifyItemChanged(i + 1);
    }

    /**
     * Scans every machine on each call and builds a new list, which is empty when no machine is
     * flagged.
     */
    public List<String> getSelectedMachineNums() {
        List<String> nums = new ArrayList<>();
        for (EntityMachine machine : machines) {
            if (machine.isRelate()) {
                nums.add(machine.getMachineNum());
            }
        }

        return nums;
    }

    @Override
    public MachineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView still adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_entity_machine_item, parent, false);
        return new MachineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MachineViewHolder holder, final int position) {
        final EntityMachine machine = machines.get(position);
        // Set from the model on every bind because a recycled checkbox keeps whatever checked
        // state it last had.
        holder.checkBox.setChecked(machine.isRelate());
        holder.serialText.setText(machine.getSerialNum());

        // position is captured when the row is bound, so both listeners act on that index. A tap
        // on the checkbox flips its own checked state, and toggleRelate flips the model flag to
        // match.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRelate(position);
            }
        });
        holder.serialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRelate(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return machines.size();
    }

    /**
     * Holds the serial text and checkbox found once per created row.
     */
    static class MachineViewHolder extends RecyclerView.ViewHolder {
        TextView serialText;
        CheckBox checkBox;

        public MachineViewHolder(View view) {
            super(view);
            serialText = (TextView) view.findViewById(R.id.txt_entity_machine_num);
            checkBox = (CheckBox) view.findViewById(R.id.cb_machine);
        }
    }
}
