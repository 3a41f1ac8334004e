package jp.gr.java_conf.chronochart_g;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.List;

/**
 * Row adapters and the row data bean; each adapter binds ItemBean fields to a different row
 * layout.
 */
public class MainActivity
        extends AppCompatActivity
{
    class ListAdapter
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        /**
         * These view fields are reassigned on every getView call, so they only ever point into the
         * row bound most recently.
         */
        TextView mTitleYear;
        TextView mTitleEvent;
        TextView mTitleName;
        TextView mTitleGuy;
        TextView mTitleDuration;
        TextView mTitleBudget;
        TextView mTitleProgress;
        SeekBar mSeekBar;

        public ListAdapter(Context context, List<ItemBean> data)
        {
            // Resource id 0 is passed because getView below always inflates its own layout; the
            // ArrayAdapter default getView must not be reached.
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;

            // Rows are recycled, so every view that can change must be set on every bind, or a
            // reused row keeps the previous item's text and colour.
            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                // Passing parent with attachToRoot false keeps the layout params from the XML, and
                // the ListView attaches the row itself.
                view = mInflater.inflate(R.layout.list_row_task, parent, false);
            }

            ItemBean item = getItem(position);

            if (null != item)
            {
                mTitleYear = (TextView) view.findViewById(R.id.yearText_task);
                mTitleYear.setText(item.getYear());

                mTitleEvent = (TextView) view.findViewById(R.id.eventText_task);
                mTitleEvent.setText(item.getEvt());
                // Type 2 rows use ivory and type 0 rows use orange; any other type takes the
                // item's own colour from setColor.
                if (item.getType() == 2)
                {
                    mTitleEvent.setTextColor(getResources().getColor(R.color.colorIvory));
                }
                else if (item.getType() == 0)
                {
                    mTitleEvent.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else
                {
                    mTitleEvent.setTextColor(item.getColor());
                }

                mTitleName = (TextView) view.findViewById(R.id.nameText_task);
                mTitleName.setText(item.getName());

                mTitleGuy = (TextView) view.findViewById(R.id.guyText_task);
                mTitleGuy.setText(item.getGuy());

                mTitleDuration = (TextView) view.findViewById(R.id.durText_task);
                mTitleDuration.setText(item.getDuration());

                mTitleBudget = (TextView) view.findViewById(R.id.budText_task);
                // Budget and consumed are divided by 60 before formatting with R.string.dotHour; a
                // budget of 90 and consumed of 45 become 1.5 and 0.75.
                String stBudget = String.format(getString(R.string.dotHour), item.getBudget() / 60f) + " / "
                        + String.format(getString(R.string.dotHour), item.getConsumed() / 60f)+"   ";
                mTitleBudget.setText(stBudget);

                mSeekBar = (SeekBar) view.findViewById(R.id.seekBar1);
                mSeekBar.setProgress(item.getProgress());
                // The bar only displays progress and cannot be dragged; the same value appears as
                // text, so 40 shows as "40%".
                mSeekBar.setEnabled(false);

                mTitleProgress = (TextView) view.findViewById(R.id.progressText_task);
                mTitleProgress.setText(item.getProgress() + "%");
            }

            return view;
        }
    }

    /**
     * The link row reuses the year, event, name and guy slots as from-WBS, from-task, to-WBS and
     * to-task.
     */
    class ListAdapter2
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;
        TextView mTitleYear;
        TextView mTitleEvent;
        TextView mTitleName;
        TextView mTitleGuy;
        TextView mTitleSubFrom;
        TextView mTitleSubTo;
        TextView mTitleLinkBad;

        public ListAdapter2(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_link, parent, false);
            }

            ItemBean item = getItem(position);

            if (null != item)
            {
                mTitleYear = (TextView) view.findViewById(R.id.wbsFrom_link);
                mTitleYear.setText(item.getYear());

                mTitleEvent = (TextView) view.findViewById(R.id.taskFrom_link);
                mTitleEvent.setText(item.getEvt());
                mTitleEvent.setTextColor(item.getColorFrom());

                mTitleName = (TextView) view.findViewById(R.id.wbsTo_link);
                mTitleName.setText(item.getName());

                mTitleGuy = (TextView) view.findViewById(R.id.taskTo_link);
                mTitleGuy.setText(item.getGuy());
                mTitleGuy.setTextColor(item.getColorTo());

                mTitleSubFrom = (TextView) view.findViewById(R.id.subFrom_link);
                mTitleSubFrom.setText(item.getSubFrom());

                mTitleSubTo = (TextView) view.findViewById(R.id.subTo_link);
                mTitleSubTo.setText(item.getSubTo());

                mTitleLinkBad = (TextView) view.findViewById(R.id.linkBad_link);
                // A positive value is shown with an explicit plus sign in green, such as "+3". A
                // negative value shows its own minus sign in red, and zero shows "0" in yellow.
                if (item.getBad() > 0)
                {
                    String st = "+" + item.getBad();
                    mTitleLinkBad.setText(st);
                    mTitleLinkBad.setTextColor(Color.GREEN);
                } else if (item.getBad() < 0)
                {
                    mTitleLinkBad.setText(String.valueOf(item.getBad()));
                    mTitleLinkBad.setTextColor(Color.RED);
                } else
                {
                    mTitleLinkBad.setText(String.valueOf(0));
                    mTitleLinkBad.setTextColor(Color.YELLOW);
                }
            }

            return view;
        }
    }

    class ListAdapter3
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        TextView mTitleFont;
        TextView mTitleName;
        TextView mTitleMemo;

        public ListAdapter3(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            // The icon font is loaded from the assets file on each bind and applied to the icon
            // and memo views.
            Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            View view;

            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_project, parent, false);
            }

            TextView btn = (TextView) view.findViewById(R.id.textViewMemo);

            // The listener is replaced on every bind, so a recycled row reports its current
            // position rather than the one it was first made for.
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            ItemBean item = getItem(position);
            if (null != item)
            {
                mTitleFont = (TextView) view.findViewById(R.id.textViewPro);
                mTitleFont.setTypeface(font);

                mTitleName = (TextView) view.findViewById(R.id.projectNameText);
                mTitleName.setText(item.getName());

                mTitleMemo = (TextView) view.findViewById(R.id.textViewMemo);
                mTitleMemo.setTypeface(font);
            }

            return view;
        }
    }

    class ListAdapter4
            extends ArrayAdapter<ItemBean>
    {
        private LayoutInflater mInflater;

        TextView mTitleFont;
        TextView mTitleTodo;
        TextView mTitleDate;
        TextView mTitleClose;

        public ListAdapter4(Context context, List<ItemBean> data)
        {
            super(context, 0, data);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            Typeface font = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");

            View view;

            if (convertView != null)
            {
                view = convertView;
            }
            else
            {
                view = mInflater.inflate(R.layout.list_row_todo, parent, false);
            }

            // Both the state icon and the close icon forward taps as item clicks with their own
            // view, so the handler has to check the view id.
            TextView btn = (TextView) view.findViewById(R.id.textViewButton);
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            btn = (TextView) view.findViewById(R.id.textViewClose);
            btn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ((ListView) parent).performItemClick(view, position, 0L);
                        }
                    });

            ItemBean item = getItem(position);
            if (null != item)
            {
                mTitleTodo = (TextView) view.findViewById(R.id.textViewTodo);
                mTitleTodo.setText(item.getGuy());

                mTitleFont = (TextView) view.findViewById(R.id.textViewButton);
                mTitleClose = (TextView) view.findViewById(R.id.textViewClose);
                // Type 0 shows the fa32 icon in white with no close icon. Every other type shows
                // the fa31 icon, grey text and the fa17 close icon.
                if (item.getType() == 0)
                {
                    mTitleFont.setText(R.string.icon_fa32);

                    mTitleFont.setTypeface(font);
                    mTitleFont.setTextColor(Color.WHITE);
                    mTitleTodo.setTextColor(Color.WHITE);

                    // Clearing the text is needed because a recycled row may still show the close
                    // icon from an item of another type.
                    mTitleClose.setText("");
                }
                else // type!=0
                {
                    mTitleFont.setText(R.string.icon_fa31);

                    mTitleFont.setTypeface(font);
                    mTitleFont.setTextColor(Color.GRAY);
                    mTitleTodo.setTextColor(Color.GRAY);

                    mTitleClose.setText(R.string.icon_fa17);
                    mTitleClose.setTypeface(font);
                    mTitleClose.setTextColor(Color.GRAY);
                }

                mTitleDate = (TextView) view.findViewById(R.id.textViewDate);
                mTitleDate.setText(item.getEvt());
            }

            return view;
        }
    }

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing MainActivity
     * instance.
     */
    public class ItemBean
    {
        /**
         * Strings start empty rather than null, so an item whose setters were never called still
         * binds without text.
         */
        private String yearIb = "";
        private String eventIb = "";
        private String nameIb = "";
        private String guyIb = "";
        private String durIb = "";

        private String sub_frIb = "";
        private String sub_toIb = "";
        /**
         * Colours are ARGB ints; the default of 0 is fully transparent, so text coloured from an
         * unset value does not show.
         */
        private int colorIb = 0;
        private int color_frIb = 0;
        private int color_toIb = 0;

        private int linkBad_Ib = 0;        // link only
        private int typeIb = 0;
        /**
         * This value is passed straight to SeekBar.setProgress, which clamps it to the bar's
         * range, while the "%" text shows it unclamped.
         */
        private int progressIb = 0;        // task only
        /**
         * Budget and consumed are shown divided by 60, so 120 displays as 2 through
         * R.string.dotHour.
         */
        private int budgetIb = 0;          // task only
        private int consumedIb = 0;

        public String getYear()
        {
            return yearIb;
        }

        public void setStringYear(String str)
        {
            yearIb = str;
        }

        public void setEvt(String str)
        {
            eventIb = str;
        }

        public String getEvt()
        {
            return eventIb;
        }

        public void setName(String str)
        {
            nameIb = str;
        }

        public String getName()
        {
            return nameIb;
        }

        public void setGuy(String str)
        {
            guyIb = str;
        }

        public String getGuy()
        {
            return guyIb;
        }

        public void setDuration(String str)
        {
            durIb = str;
        }

        public String getDuration()
        {
            return durIb;
        }

        public void setSubFrom(String str)
        {
            sub_frIb = str;
        }

        public String getSubFrom()
        {
            return sub_frIb;
        }

        public void setSubTo(String str)
        {
            sub_toIb = str;
        }

        public String getSubTo()
        {
            return sub_toIb;
        }

        public void setColor(int color)
        {
            colorIb = color;
        }

        public int getColor()
        {
            return colorIb;
        }

        public void setColorFrom(int color)
        {
            color_frIb = color;
        }

        public int getColorFrom()
        {
            return color_frIb;
        }

        public void setColorTo(int color)
        {
            color_toIb = color;
        }

        public int getColorTo()
        {
            return color_toIb;
        }

        public void setBad(int bad)
        {
            linkBad_Ib = bad;
        }

        public int getBad()
        {
            return linkBad_Ib;
        }

        public void setType(int type)
        {
            typeIb = type;
        }

        public int getType()
        {
            return typeIb;
        }

        public void setProgress(int progress)
        {
            progressIb = progress;
        }

        public int getProgress()
        {
            return progressIb;
        }

        public void setBudget(int budget)
        {
            budgetIb = budget;
        }

        public int getBudget()
        {
            return budgetIb;
        }

        public void setConsumed(int consumed)
        {
            consumedIb = consumed;
        }

        public int getConsumed()
        {
            return consumedIb;
        }
    }
}
