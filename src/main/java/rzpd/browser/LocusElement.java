/*
 * Holds one element's name, id, description and optional color, and chains elements into groups
 * through the right link. setRight appends at the tail, while count, getOuterPosition and
 * getOuterEnd walk the chain recursively to its last element. Setting a mark is passed on to the
 * left and right connection elements.
 */
package rzpd.browser;

import java.awt.Color;

/**
 * Класс, содержащий информацию о mRNA
 */
public class LocusElement extends LayoutElement implements MapSliceElement {
   /*Идентификатор РНК
  */
  private String id;

  /*Название РНК
  */
  private String name;
  /*Следующий элемент в цепи*/
  private LocusElement right;
  /*Описание mRNA
  */
  private String description;

  /**
   * Optional; set through connectLeft and connectRight, and null when not connected.
   */
  private ConnectionElement connectionElementLeft;
  private ConnectionElement connectionElementRight;
  
  /**
   * Null when the five-argument constructor is used; Locus then draws the element in its default
   * text color.
   */
  private Color color;

  public LocusElement(float start, float end, String name, String id, String description) throws Exception {
        super(start, end);
    this.name = name;
    this.id = id;
    this.description = description;
  }
  
  public LocusElement(float start, float end, String name, String id, String description, Color color) throws Exception {
        super(start, end);
    this.name = name;
    this.id = id;
    this.description = description;
    this.color = color;
  }  

  public void connectLeft(ConnectionElement connectionElement) {
    this.connectionElementLeft = connectionElement;
  }
  
  public void connectRight(ConnectionElement connectionElement) {
    this.connectionElementRight = connectionElement;
  }
  
  @Override
  public void setMark(boolean mark) {
    super.setMark(mark);
    // A connection is updated only when its mark differs, so calls with an unchanged value go no
    // further.
    if(connectionElementLeft != null && connectionElementLeft.getMark() != mark) {
      connectionElementLeft.setMark(mark);      
    }
    if(connectionElementRight != null && connectionElementRight.getMark() != mark) {
      connectionElementRight.setMark(mark);      
    }
  }
  
  @Override
  public String getInfo() {
    return description;
  }

  /**
 * Получение краткой информации о РНК

  */
  @Override
  public String shortInfo() {
    return description;
  }

  /**
 * Получение идентификатора РНК

  */
  @Override
  public String getId() {
    return id;
  }

  /**
 * Добавление элемента в конец цепи
   */
  public void setRight(LocusElement right) {
    // Appends at the end of the chain rather than replacing the link; on a chain A→B,
    // A.setRight(C) gives A→B→C.
    if (this.right == null) {
      this.right = right;
    } else {
      this.right.setRight(right);
    }
  }

  /**
 * Получение следующей в цепи РНК

  */
  public LocusElement getRight() {
    return right;
  }

  /**
 * Отсоединение следующей mRNA

  */
  public LocusElement unsetRight() {
    // Detaches only the first link; the removed element keeps its own chain.
    final LocusElement r = right;
    right = null;
    return r;
  }

  /**
 * Конец последней mRNA в цепи

  */
  public float getOuterEnd() {
    return right == null ? super.getEnd() : right.getOuterEnd();
  }

  /**
 * Положение последней mRNA в цепи

  */
  public float getOuterPosition() {
    return right == null ? super.getPosition() : right.getOuterPosition();
  }

  /**
 * Подсчет количества mRNA в цепи
   */
  public int count() {
    return countRight(0);
  }

  private int countRight(int counter) {
    // Counts this element and recurses down the chain; a chain of three returns 3.
    ++counter;
    if (right != null) {
      return right.countRight(counter);
    } else {
      return counter;
    }
  }

  public Color getColor() {
    return color;
  }

  /**
 * Получение  названия mRNA

  */
  public String getName() {
    return name;
  }

  @Override
  public String info() {
    return description;
  }

  /**
 * Вывод текстового представления mRNA

  */
  @Override
  public String toString() {
    // A point element prints only its start, as "A (x1): (10.0)", while a span prints "A (x1):
    // (10.0,20.0)".
    return getName() + " (" + getId() + "): (" + super.getStart() + (super.getEnd() != super.getStart() ? "," + super.getEnd() : "") + ")";
  }
}
