/*
 * A filter group for tracking: it takes the given filter list, logs its size, and passes each
 * tracking result to every member that is a track-result filter, while other filters only take
 * part as ordinary group members.
 */
package com.draviria.filter.filter.base;

import android.util.Log;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.distortion.BaseTrackResultFilter;

import java.util.List;

public class TrackFilterGroup extends BaseFilterGroup {
  @Override
  protected boolean checkFilters() {
    return true;
  }
  // Track result filters that ask to be skipped are left out of the group.
  @Override
  protected boolean acceptFilter(GPUImageFilter filter) {
    return ((!(filter instanceof BaseTrackResultFilter)) || (!((BaseTrackResultFilter)filter).shouldSkip()));
  }
  
  public TrackFilterGroup(List<GPUImageFilter> filters) {
    super(filters);
    Log.i("Tracker", "filter group size:" + filters.size());
  }
  
  
  /**
   * Returns the first member, in list order, that is an instance of the given class or a subclass
   * of it, or null when none matches.
   */
  public GPUImageFilter findFilter(Class<? extends GPUImageFilter> filterClass) {
      for (GPUImageFilter filter : this.filters) {
          if (filterClass.isInstance(filter)) {
              return filter;
          }
      }
      return null;
  }
  
  public int getIndex() {
    return this.index;
  }
  
  /**
   * Indices pass through unchanged.
   */
  @Override
  protected int mapIndex(int index) {
    return index;
  }
  
  /**
   * Filters of other types are passed over; track-result filters get the result in list order.
   */
  public void dispatchTrackResult(KwTrackResult ktr) {
      for (GPUImageFilter filter : this.filters) {
          if ((filter instanceof BaseTrackResultFilter)) {
              ((BaseTrackResultFilter)filter).updateTrackResult(ktr);
          }
      }
  }
}
