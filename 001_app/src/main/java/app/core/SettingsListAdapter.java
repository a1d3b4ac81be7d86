/*
 * Adapter that leaves the building of each row view to its SettingsItem, passing one shared
 * RowListener and the row position as a tag. Clicks and check changes from the rows go back to the
 * host through onSelected. notifyDataSetChanged sets dataChanged and getView clears it, and the
 * listener ignores events while it is set. As a result, callbacks fired while rows are rebound
 * after a change are dropped.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.Vector;

public class SettingsListAdapter
  extends BaseAdapter
{
  private boolean dataChanged;
  private RowListener clickListener = new RowListener();
  private boolean clickable = true;
  private Vector<SettingsItem> items;
  private LayoutInflater inflater;
  private SettingsItemListener host;
  
  public SettingsListAdapter(Vector<SettingsItem> itemList, LayoutInflater layoutInflater, SettingsItemListener listener)
  {
    items = itemList;
    inflater = layoutInflater;
    host = listener;
  }
  
  public void setItems(Vector<SettingsItem> itemList)
  {
    items = itemList;
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount()
  {
    return items.size();
  }
  
  @Override
  public boolean areAllItemsEnabled()
  {
    return false;
  }
  
  @Override
  public boolean isEnabled(int position)
  {
    // Rows report disabled whenever clickable is false, whatever the item says.
    return (items.get(position).isEnabled()) && (clickable);
  }
  
  @Override
  public Object getItem(int position)
  {
    return items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Ids are positions, so they change when the vector is replaced.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Rebinding a row marks the data as current again, so listener events are accepted from here
    // on.
    dataChanged = false;
    return items.get(position).createView(inflater, convertView, parent, clickListener, Integer.valueOf(position));
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    dataChanged = true;
    super.notifyDataSetChanged();
  }
  
  public boolean isDataChanged()
  {
    return dataChanged;
  }
  
  class RowListener
    implements ItemListener
  {
    private RowListener() {}
    
    @Override
    public void onClick(View view)
    {
      if (isDataChanged()) {
        return;
      }
      int position = ((Integer)view.getTag()).intValue();
      // The size check guards against a tag that still points past a vector that has since shrunk.
      if ((host.isEnabled(position)) && (items != null) && (items.size() > position))
      {
        SettingsItem item = items.get(position);
        if (item instanceof CheckableSettingsItem)
        {
          CheckableSettingsItem checkableItem = (CheckableSettingsItem)item;
          // The new state is the opposite of what the view currently shows, not of the stored item
          // state.
          checkableItem.applyChecked(view, !checkableItem.readCheckedFrom(view));
          // A row whose state a provider reads has already told the host through onCheckedChanged.
          if (isDataChanged()) {
            return;
          }
        }
        host.onSelected(((Integer)view.getTag()).intValue());
      }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
      if (isDataChanged()) {
        return;
      }
      int position = ((Integer)button.getTag()).intValue();
      CheckableSettingsItem checkableItem = (CheckableSettingsItem)items.get(position);
      // Only a real change is acted on; when the host refuses the row, the button is reset to the
      // stored state.
      if (checkableItem.isChecked2() != checked)
      {
        if (host.isEnabled(position))
        {
          checkableItem.setChecked2(checked);
          host.onSelected(position);
          notifyDataSetChanged();
        }
        else
        {
          button.setChecked(checkableItem.isChecked2());
        }
      }
    }
  }
}
