/*
 * Bus event that carries an anti-theft event type and a payload, always with key 0.
 */
package app.core;

import com.evvania.antitheft.AntiTheftBusEventType;

public class AntiTheftBusEvent extends KeyedSetting<Integer, AntiTheftBusEventType> {

   public AntiTheftBusEvent(AntiTheftBusEventType antiTheftBusEventType, Object obj) {
      super(0, antiTheftBusEventType, obj);
   }
}
