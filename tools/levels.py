"""Levels 1, 2, 3, 10 and 11."""


def packages():
    return {}
