package app.marker;

/**
 * 상태를 가지지 않는 빈 클래스입니다.
 */
public final class EmptyMarker {}
