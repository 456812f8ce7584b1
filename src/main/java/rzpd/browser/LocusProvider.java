package rzpd.browser;

import java.util.HashMap;
import java.util.Vector;

/**
 * Хранение информации о локусе
 */
public class LocusProvider extends Vector<LocusElement>{
  private static final long serialVersionUID = 1L;

  /**
   * хеш структура для поиска элементов по названию
   */
  protected HashMap<String, LocusElement> locusHash = new HashMap<String, LocusElement>();
  /**
   * Название строки или (блока)
   */
  protected String name;
  /**
   * Единица измерения (например КБ)
   */
  protected String unit;

  /**
   * Подключение информации
   * @param name название диаграммы
   * @param unit размерность вывода (например КБ)
   */
  public LocusProvider(String name, String unit) {
    this.name = name;
    this.unit = unit;
  }

  public LocusProvider() {
  }
  /**
   * Получение названия строки
   */
  public String getName() {
    return name;
  }
  /**
   * Получение единицы измерения
   */

  public String getUnit() {
    return unit;
  }

  /**
 * Получение mRNA по   ее названию
 * @param elementName название mRNA
  */
  public LocusElement locusElementByName(String elementName) {
    return locusHash.get(elementName);
  }
    
  public float getStart() {
    // On an empty list this returns Float.MAX_VALUE.
    float start = Float.MAX_VALUE;
    for(LocusElement locusElement : this) {
      if(locusElement.getStart() < start) {
        start = locusElement.getStart();
      }
    }
    return start;
  }  

  public float getEnd() {
    // On an empty list this returns Float.MIN_VALUE, the smallest positive float.
    float end = Float.MIN_VALUE;
    for(LocusElement locusElement : this) {
      if(locusElement.getEnd() > end) {
        end = locusElement.getEnd();
      }
    }
    return end;
  }

}
