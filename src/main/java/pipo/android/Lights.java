/*
 * Holds one light's on/off state with its off color, on color and an index; a new light starts off
 * and changes only through TurnOn and TurnOff.
 */
package pipo.android;

public class Lights {
	  
	  private boolean LightOn;
	  private int Index;
	  private int OFFCOLOR;
	  private int ONCOLOR;
	  
	  public Lights(int Off, int On, int index) { 
	    OFFCOLOR = Off;
	    ONCOLOR = On;
	    Index = index;
	    LightOn = false;
	  }
	  
	  public void TurnOn() {
		LightOn = true;  
	  }
	  
	  public void TurnOff() {
		LightOn = false;   
	  }
	  
	  public int getOFFCOLOR() {
		return OFFCOLOR;  
	  }
	  
	  public int getONCOLOR() {
			return ONCOLOR;  
		}
	  
	  public boolean getLightOn() {
		return LightOn;  
	  }
	  
}
