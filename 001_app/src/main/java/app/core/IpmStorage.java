package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/*
 * Interface to load and persist the states of the IpmMessages and the content references
 */
public interface IpmStorage {

  /**
   * Message states grouped by date, ordered by the map's key order.
   */
  SortedMap<Date, List<IpmMessageState>> getMessageStates();

  Collection<ContentReference> getContentReferences();

  void setMessageStates(SortedMap<Date, List<IpmMessageState>> messageStateSortedMap);

  void setContentReferences(Collection<ContentReference> contentReferenceCollection);

  /**
   * Applies customization to the given reference in place.
   */
  void customizeContent(ContentReference contentReference);
}
