@echo off
rem Sample client program of the install package
