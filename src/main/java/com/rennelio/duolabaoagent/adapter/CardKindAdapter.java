/*
 * Builds an editable card list for a RecyclerView: a head row at position 0, one row per KindVO,
 * and an add button after the last kind. Every kind row uses the same view type, chosen once in
 * the constructor: 0 for send-card rows or 1 for discount rows. While binding a kind row, text
 * watchers are attached that write each edit straight back into that KindVO and recompute the
 * fields that depend on it. getKinds therefore returns the live, edited list. addKind and
 * removeKind change that list and redraw every row.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.viewholder.CardButtonHolder;
import com.rennelio.duolabaoagent.viewholder.CardButtonHolder.CardButtonListener;
import com.rennelio.duolabaoagent.viewholder.CardHeadHolder;
import com.rennelio.duolabaoagent.viewholder.DiscountCardInfoHolder;
import com.rennelio.duolabaoagent.viewholder.SendCardInfoHolder;
import com.rennelio.duolabaoagent.bean.KindVO;

import java.util.List;

/**
 * 发卡法，折扣法，按钮，头部
 */

public class CardKindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<KindVO> kinds;
    /**
     * The view type used for every kind row: 0 for send-card rows, 1 for discount rows; any other
     * value falls back to the discount layout in onCreateViewHolder.
     */
    int kindViewType;
    CardButtonListener clickListener;
    /**
     * Passed to every holder constructor, so each holder decides for itself whether its fields can
     * be edited.
     */
    boolean editable = false;

    public CardKindAdapter(Context context, CardButtonListener clickListener, List<KindVO> kinds, int kindViewType, boolean editable) {
        this.context = context;

        this.kinds = kinds;
        this.kindViewType = kindViewType;

        this.clickListener = clickListener;
        this.editable = editable;
    }

    /**
     * Returns the same list the watchers write into, so it holds the user's current edits.
     */
    public List<KindVO> getKinds() {
        return kinds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // 0: send card, 1: discount, 2: add button, 3: head
        switch (viewType) {
            case 0:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_send_card_info, parent, false);
                holder = new SendCardInfoHolder(view, editable);

                break;
            case 1:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discount_card_info, parent, false);
                holder = new DiscountCardInfoHolder(view, editable);

                break;
            case 2:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_button, parent, false);
                holder = new CardButtonHolder(view, clickListener, editable);

                break;
            case 3:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_head, parent, false);

                holder = new CardHeadHolder(context, view, editable);

                break;
            // Any unknown view type gets the discount layout and holder.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discount_card_info, parent, false);
                holder = new DiscountCardInfoHolder(view, editable);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each bind attaches new text watchers tied to one KindVO, so holders are kept out of
        // recycling; a reused holder would still carry watchers that write into an earlier kind.
        viewHolder.setIsRecyclable(false);
        // The head row (position 0), the button row (position count+1) and an empty list get no
        // data binding here.
        if (getKindCount() <= 0 || position <= 0 || position >= getKindCount() + 1) {
            return;
        }
        // Kind rows start at position 1 because the head occupies position 0, so position 1 maps
        // to index 0.
        final KindVO kind = kinds.get(position - 1);
        if (viewHolder instanceof DiscountCardInfoHolder) {
            final DiscountCardInfoHolder holder = (DiscountCardInfoHolder) viewHolder;
            holder.nameView.setText(kind.name);
            // A discount row shows the sales amount in both the sales and quota fields, and the
            // sales watcher below keeps them equal.
            holder.salesView.setText(kind.salesAmount == null ? "" : kind.salesAmount);
            holder.discountView.setText(kind.discount);
            holder.quotaView.setText(kind.salesAmount == null ? "" : kind.salesAmount);

            holder.nameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    kind.name = editable.toString();
                }
            });

            holder.salesView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    kind.salesAmount = editable.toString();
                    kind.cardKindQuota = editable.toString();
                    holder.quotaView.setText(editable.toString());
                }
            });

            holder.discountView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Keeps at most two digits after the decimal point, e.g. "0.856" becomes
                    // "0.85" and the cursor moves to the end.
                    if (charSequence.toString().contains(".")) {
                        if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                            charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                            holder.discountView.setText(charSequence);
                            holder.discountView.setSelection(charSequence.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the dot.
                    if (charSequence.toString().trim().substring(0).equals(".")) {
                        charSequence = "0" + charSequence;
                        holder.discountView.setText(charSequence);
                        holder.discountView.setSelection(2);
                    }

                    // A leading zero may only be followed by a dot, e.g. "05" is cut back to "0",
                    // so the field never holds a number with a leading zero.
                    if (charSequence.toString().startsWith("0")
                            && charSequence.toString().trim().length() > 1) {
                        if (!charSequence.toString().substring(1, 2).equals(".")) {
                            holder.discountView.setText(charSequence.subSequence(0, 1));
                            holder.discountView.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads the view instead of the editable, so the value stored is the text
                    // after any correction made in onTextChanged.
                    kind.discount = holder.discountView.getText().toString();
                }
            });

            // Marks this kind as a discount kind ("1"); send-card rows set "0" below.
            kind.cardKindType = "1";
        } else {
            if (viewHolder instanceof SendCardInfoHolder) {
                final SendCardInfoHolder holder = (SendCardInfoHolder) viewHolder;

                holder.nameView.setText(kind.name);
                // Stored amounts may be decimal strings; they are shown as whole numbers, e.g.
                // "12.7" shows as "12". Zero, or a cleared field, shows as an empty field.
                String sales = "" + Double.valueOf(kind.salesAmount == null || "".equals(kind.salesAmount) ? "0" : kind.salesAmount).intValue();
                // Unlike the sales amount, an empty quota string is not turned into "0" before
                // parsing.
                String quota = "" + Double.valueOf(kind.cardKindQuota == null ? "0" : kind.cardKindQuota).intValue();

                holder.salesView.setText("0".equals(sales) ? "" : sales);
                // The surplus shown is the difference between quota and sales, e.g. quota "100"
                // and sales "30" give "70".
                String surplus = subtractAmounts(quota, sales);
                holder.surplusView.setText("0".equals(surplus) ? "" : surplus);
                holder.quotaView.setText("0".equals(quota) ? "" : quota);


                // All initial texts are set before the watchers are added, so filling the fields
                // does not trigger the recalculations below.
                holder.nameView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        kind.name = editable.toString();
                    }
                });

                holder.salesView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        kind.salesAmount = editable.toString();
                        // The quota is always sales plus surplus, e.g. sales "30" and surplus "70"
                        // give "100", and the discount becomes sales divided by quota, "0.30".
                        String cardQuota = addAmounts(editable.toString(), holder.surplusView.getText().toString());
                        kind.cardKindQuota = cardQuota;
                        holder.quotaView.setText(cardQuota);
                        kind.discount = computeRate(editable.toString(), cardQuota);
                    }
                });

                holder.surplusView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Editing the surplus reruns the same sum and rate as editing sales, using
                        // the current sales text.
                        String cardQuota = addAmounts(holder.salesView.getText().toString(), editable.toString());
                        kind.cardKindQuota = cardQuota;
                        holder.quotaView.setText(cardQuota);
                        kind.discount = computeRate(holder.salesView.getText().toString(), cardQuota);
                    }
                });

                kind.cardKindType = "0";
            }
        }

    }

    /**
     * Both arguments must be whole-number strings, because they are parsed with Integer.valueOf.
     * An empty string counts as zero, so "" and "5" give "5". A null argument yields the other one
     * unchanged, or "0" if both are null.
     */
    public String addAmounts(String s1, String s2) {
        if ("".equals(s1)) {
            s1 = "0";
        }
        if ("".equals(s2)) {
            s2 = "0";
        }
        if (s1 == null) {
            if (s2 == null) {
                return "0";
            } else {
                return s2;
            }
        } else {
            if (s2 == null) {
                return s1;
            } else {
                Integer s1Num = Integer.valueOf(s1);
                Integer s2Num = Integer.valueOf(s2);

                int sumNum = s1Num + s2Num;
                return "" + sumNum;
            }
        }
    }

    /**
     * Returns the absolute difference, e.g. "5" and "8" give "3", just as "8" and "5" do. Empty
     * strings count as zero, and if one argument is null the other is returned unchanged.
     */
    public String subtractAmounts(String s1, String s2) {
        if ("".equals(s1)) {
            s1 = "0";
        }
        if ("".equals(s2)) {
            s2 = "0";
        }
        if (s1 == null) {
            if (s2 == null) {
                return "0";
            } else {
                return s2;
            }
        } else {
            if (s2 == null) {
                return s1;
            } else {

                Integer s1Num = Integer.valueOf(s1);
                Integer s2Num = Integer.valueOf(s2);

                Integer difference = s1Num - s2Num;
                String differenceStr;
                if (difference > 0) {
                    differenceStr = "" + difference;
                } else {
                    differenceStr = "" + (0 - difference);
                }
                return differenceStr;
            }
        }
    }

    /**
     * Returns s1 divided by s2 with two decimals, e.g. "30" and "50" give "0.60". An empty or "0"
     * numerator returns "0" without dividing. A null argument yields the other one unchanged.
     */
    public String computeRate(String s1, String s2) {
        if ("".equals(s1)) {
            s1 = "0";
        }
        if ("".equals(s2)) {
            s2 = "0";
        }
        if (s1 == null) {
            if (s2 == null) {
                return "0";
            } else {
                return s2;
            }
        } else {
            if (s2 == null) {
                return s1;
            } else {
                if ("0".equals(s1)) {
                    return "0";
                } else {
                    Double s1Num = Double.valueOf(s1);
                    Double s2Num = Double.valueOf(s2);

                    return String.format("%.2f", (s1Num / s2Num));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows are added for the head and the button, e.g. two kinds give four rows.
        return getKindCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For two kinds: position 0 is the head (3), positions 1 and 2 are kind rows, and position
        // 3 is the button (2).
        if (position == 0) {
            return 3;
        } else {
            if (position == getKindCount() + 1) {
                return 2;
            } else {
                return kindViewType;
            }
        }
    }

    /**
     * The argument indexes kinds directly, so a caller holding an adapter position must first
     * subtract one for the head row.
     */
    public void removeKind(int position) {
        kinds.remove(position);
        notifyDataSetChanged();
    }

    public void addKind() {
        // Adds a blank kind at the end of the list, which puts its row just before the button. The
        // list must be non-null here, even though getKindCount accepts null.
        kinds.add(getKindCount(), new KindVO());
        notifyDataSetChanged();
    }

    public int getKindCount() {
        return kinds == null ? 0 : kinds.size();
    }

}
